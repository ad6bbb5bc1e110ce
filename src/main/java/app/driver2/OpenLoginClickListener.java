/*
 * On click, starts the login activity and finishes the welcome activity, so back navigation from
 * login does not return to the welcome screen.
 */
package app.driver2;

import android.content.Intent;
import android.view.View;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.activities.WelcomeActivity;

public final class OpenLoginClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public OpenLoginClickListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        this.activity.finish();
    }
}
