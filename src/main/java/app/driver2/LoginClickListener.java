/*
 * Click listener that ignores the clicked view and hands every click to LoginActivity.performLogin
 * for the activity given at construction.
 */
package app.driver2;

import android.view.View;

import com.mivetix.transitdriver.activities.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    @Override
    public final void onClick(View view) {
        LoginActivity.performLogin(this.activity);
    }

    public LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

}
