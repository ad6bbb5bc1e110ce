/*
 * Success consumer for the login request that passes the LoginResultModel to saveLoginResult on
 * the login activity.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.LoginResultModel;

public final class LoginResultHandler implements io.reactivex.functions.Consumer {
    public final LoginActivity activity;

    @Override
    public void accept(Object obj) {
        LoginResultModel loginResultModel = (LoginResultModel) obj;
        LoginActivity loginActivity = this.activity;
        // Kotlin's non-null check throws an IllegalStateException for a null result, so
        // saveLoginResult never receives null.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(loginResultModel, "it");
        LoginActivity.saveLoginResult(loginActivity, loginResultModel);
    }

    public LoginResultHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
