/*
 * Error consumer for the login request that forwards the failure text to onLoginFailed.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;

public final class LoginErrorHandler implements io.reactivex.functions.Consumer {
    public final LoginActivity activity;

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        LoginActivity loginActivity = this.activity;
        String message = th.getMessage();
        // A throwable with no message still yields text for onLoginFailed; for example, a bare
        // exception reports "Login failed".
        if (message == null) {
            message = "Login failed";
        }
        LoginActivity.onLoginFailed(loginActivity, message);
    }

    public LoginErrorHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
