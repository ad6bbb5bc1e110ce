/*
 * Runnable that, when run, hides the menu of the given MainActivity by calling setMenuVisible with
 * false.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.MainActivity;

public final class MainHideRunnable implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity.setMenuVisible(this.activity, false);
    }

    public MainHideRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
