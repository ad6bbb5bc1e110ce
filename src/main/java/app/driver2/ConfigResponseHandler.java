/*
 * Success consumer for the driver-config request: it stores the config in the shared AppLog state,
 * then chains a user-image request for that driver. The image call runs on the IO scheduler and
 * delivers on the main thread. ImageLoadHandler or ConfigFetchErrorHandler then continue, and both
 * reach triggerFetchCurrentJobs.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import app.driver.jobs2.AppLog;

public final class ConfigResponseHandler implements io.reactivex.functions.Consumer {
    public final LoginActivity activity;

    @Override
    public void accept(Object obj) {
        UserConfigResultModel userConfigResultModel = (UserConfigResultModel) obj;
        AppLog.getState().userConfig = userConfigResultModel;
        LoginActivity.getLoginService(this.activity).getUserImage(AppLog.getState().lastMessage, String.valueOf(userConfigResultModel.getData().getDriverID())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ImageLoadHandler<>(this, userConfigResultModel), new ConfigFetchErrorHandler<>(this, userConfigResultModel));
    }

    public ConfigResponseHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
