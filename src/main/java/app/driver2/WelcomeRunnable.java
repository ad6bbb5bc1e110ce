/*
 * Runnable that, when run, clears the welcome activity's exit-pending flag by calling
 * WelcomeActivity.setExitPending with false.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.WelcomeActivity;

public final class WelcomeRunnable implements Runnable {
    public final WelcomeActivity activity;

    public WelcomeRunnable(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void run() {
        WelcomeActivity.setExitPending(this.activity, false);
    }
}
