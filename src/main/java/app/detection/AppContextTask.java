/*
 * A Runnable that, when run, passes the application context of its stored context to
 * SdkUtils.scheduleSetupAlarm.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.receiver.SetupReceiver;
import app.util.SdkUtils;

public class AppContextTask implements Runnable {
    public final Context sourceContext;

    public AppContextTask(SetupReceiver setupReceiver, Context context) {
        this.sourceContext = context;
    }

    public void run() {
        SdkUtils.scheduleSetupAlarm(this.sourceContext.getApplicationContext());
    }
}
