/*
 * Runnable that moves from the login screen to MainActivity. It sets a fade transition, writes the
 * logout flag as false to the app settings, starts MainActivity and finishes the login activity.
 */
package app.driver2;

import android.content.Intent;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.activities.MainActivity;

import app.driver.jobs2.PreferenceStore;

public final class OpenMainRunnable implements Runnable {
    public final LoginActivity activity;

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        PreferenceStore appSettings = LoginActivity.getAppSettings(this.activity);
        appSettings.editor.putBoolean(PreferenceStore.KEY_LOGOUT, false);
        // The commit happens before startActivity and finish, so the false flag is written before
        // the login activity goes away.
        appSettings.editor.commit();
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    public OpenMainRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
