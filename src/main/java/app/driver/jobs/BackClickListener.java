/*
 * Turns a tap into a back press on the activity hosting the notification fragment.
 */
package app.driver.jobs;

import android.view.View;

import com.mivetix.transitdriver.fragments.NotificationFragment;

public final class BackClickListener implements View.OnClickListener {
    public final NotificationFragment fragment;

    @Override
    public final void onClick(View view) {
        android.support.v4.app.FragmentActivity hostActivity = this.fragment.getActivity();
        // getActivity() is null once the fragment is detached; the tap is then ignored rather than
        // failing.
        if (hostActivity != null) {
            hostActivity.onBackPressed();
        }

    }

    public BackClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
