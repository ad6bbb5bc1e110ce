/*
 * Broadcast receiver tied to a LoginActivity. Each broadcast, whatever its action or extras, makes
 * the activity refresh its client status through updateClientStatus.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.LoginActivity;

public final class LoginNetworkReceiver extends BroadcastReceiver {
    public final LoginActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.updateClientStatus();
    }

    public LoginNetworkReceiver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
