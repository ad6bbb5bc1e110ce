/*
 * Error consumer for the driver-config request. It logs the throwable's message, shows an error
 * dialog prefixed "Can not get driver config: " over the login activity, then resets the login
 * view.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;

import app.driver.jobs2.AppLog;
import app.common.ui.messages.ErrorDialogs;

public final class ConfigFailureHandler implements io.reactivex.functions.Consumer {
    public final LoginActivity activity;

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AppLog.logInfo("Get Config error", th.getMessage());
        ErrorDialogs.showError(th, ErrorDialogs.buildMessage("Can not get driver config: "), this.activity, 1);
        LoginActivity.resetLoginView(this.activity);
    }

    public ConfigFailureHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
