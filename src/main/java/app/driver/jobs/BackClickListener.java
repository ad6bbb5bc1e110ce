package app.driver.jobs;

import android.view.View;

import com.mivetix.transitdriver.fragments.NotificationFragment;

public final class BackClickListener implements View.OnClickListener {
    public final NotificationFragment fragment;

    /**
     * Acts like the system back key; it does nothing once the fragment has no host activity.
     */
    @Override
    public final void onClick(View view) {
        a.b.h.a.l_2 hostActivity = this.fragment.e();
        if (hostActivity != null) {
            hostActivity.onBackPressed();
        }

    }

    public BackClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
