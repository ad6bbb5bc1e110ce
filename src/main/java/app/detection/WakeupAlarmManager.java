/*
 * Lazily created shared instance that sets or cancels a single alarm that broadcasts to
 * WakeupReceiver. The lock serializes both operations, so a cancel and a set never interleave.
 */
package app.detection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.gallevo.sdk.receiver.WakeupReceiver;

import app.util.SdkUtils;

public class WakeupAlarmManager {
    public static WakeupAlarmManager instance;

    public final Object lock = new Object();

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        synchronized (this.lock) {
            SdkUtils.logMessage("WakeupAlarmManager", "unsetAlarm", Log.DEBUG, "Stopping alarm", new Object[0]);
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, WakeupReceiver.class), 0));
        }
    }

    public void scheduleAlarm(Context context) {
        GallevoImpl instance = GallevoImpl.getInstance(context);
        if (instance != null) {
            // An SDK instance with an event recorder gets a 5-minute alarm (300000 ms). Without
            // one, it gets 15 minutes (900000 ms) before Oreo, and on Oreo or later the alarm is
            // cancelled instead.
            int i = instance.getEventRecorder() != null ? 1 : 0;
            if (!AndroidApiHelper.isOreoOrLater() || i != 0) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                long j = (i != 0 ? 5 : 15) * 60 * 1000;
                synchronized (this.lock) {
                    // The same request code and intent produce a matching PendingIntent, so cancel
                    // removes any earlier alarm before set installs the new one; type 2 is
                    // ELAPSED_REALTIME_WAKEUP, matching the elapsedRealtime base.
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent(context, WakeupReceiver.class), 0);
                    alarmManager.cancel(broadcast);
                    alarmManager.set(2, SystemClock.elapsedRealtime() + j, broadcast);
                    SdkUtils.logMessage("WakeupAlarmManager", "setAlarm", Log.DEBUG, "Setting alarm for " + j, new Object[0]);
                }
                return;
            }
            cancelAlarm(context);
        }
    }

    public static WakeupAlarmManager getInstance() {
        if (instance == null) {
            instance = new WakeupAlarmManager();
        }
        return instance;
    }
}
