/*
 * Runnable that asks the shared WakeupAlarmManager to set or cancel its wakeup alarm for the
 * stored context.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.receiver.WakeupReceiver;

public class AlarmScheduleTask implements Runnable {
    public final Context context;

    public AlarmScheduleTask(WakeupReceiver wakeupReceiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WakeupAlarmManager.getInstance().scheduleAlarm(this.context);
    }
}
