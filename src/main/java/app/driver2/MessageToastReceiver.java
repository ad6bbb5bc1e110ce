/*
 * Shows the broadcast's "message" extra as a short toast on the activity, then hides the
 * activity's progress indicator.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class MessageToastReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    public MessageToastReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, missing extras or a missing message all fall back to the same generic
        // text, "Something went wrong!".
        try {
            String str;
            if (intent == null) {
                str = "Something went wrong!";
            } else {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    str = "Something went wrong!";
                } else {
                    str = extras.getString("message");
                    if (str == null) {
                        str = "Something went wrong!";
                    }
                }
            }
            Toast.makeText(this.activity, str, Toast.LENGTH_SHORT).show();
            this.activity.hideProgress();
        } catch (Exception unused) {
            this.activity.hideProgress();
        }
    }
}
