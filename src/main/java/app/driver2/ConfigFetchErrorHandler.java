/*
 * Error consumer for the user-image request started by ConfigResponseHandler. It prints the stack
 * trace and still calls triggerFetchCurrentJobs, so a failed image lookup ends in the same next
 * step as a successful one.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.UserConfigResultModel;

public final class ConfigFetchErrorHandler<T> implements io.reactivex.functions.Consumer {
    public final ConfigResponseHandler owner;

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        LoginActivity loginActivity = this.owner.activity;
        th.printStackTrace();
        LoginActivity.triggerFetchCurrentJobs(loginActivity);
    }

    public ConfigFetchErrorHandler(ConfigResponseHandler configResponseHandler, UserConfigResultModel userConfigResultModel) {
        this.owner = configResponseHandler;
    }
}
