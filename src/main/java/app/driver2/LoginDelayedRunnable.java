/*
 * Runnable that, each time it runs, calls LoginActivity.fetchAppConfiguration for the login
 * activity it was built with.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;

public final class LoginDelayedRunnable implements Runnable {
    public final LoginActivity activity;

    @Override
    public final void run() {
        LoginActivity.fetchAppConfiguration(this.activity);
    }

    public LoginDelayedRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
