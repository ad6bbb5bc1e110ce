package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import app.driver.jobs2.AppLog;

public final class ConfigResponseHandler<T> implements d.a.d.b_2 {
    public final LoginActivity activity;

    @Override
    public void accept(Object obj) {
        UserConfigResultModel userConfigResultModel = (UserConfigResultModel) obj;
        AppLog appLog = AppLog.INSTANCE;
        // Config is cached first and stays set even if the image request fails.
        AppLog.getState().userConfig = userConfigResultModel;
        // The image lookup uses the driver ID as a string. Success and failure both end in
        // triggerFetchCurrentJobs.
        LoginActivity.getLoginService(this.activity).getUserImage(AppLog.getState().authToken, String.valueOf(userConfigResultModel.getData().getDriverID())).b(d.a.h.e_2.a()).a(d.a.a.a.b_2.a()).a(new ImageLoadHandler<>(this, userConfigResultModel), new ConfigFetchErrorHandler<>(this, userConfigResultModel));
    }

    public ConfigResponseHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
