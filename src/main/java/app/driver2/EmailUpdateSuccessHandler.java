/*
 * Success consumer for the email update request. When the success flag is set, it hides progress,
 * confirms with a toast and copies the edit field's email into both the cached user config and the
 * profile email label.
 */
package app.driver2;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.ProfileActivity;
import com.mivetix.transitdriver.models.UpdateEmailResultModel;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import app.driver.jobs2.AppLog;

public final class EmailUpdateSuccessHandler<T> implements io.reactivex.functions.Consumer {
    public final ProfileUpdateClickListener owner;

    @Override
    public void accept(Object obj) {
        UpdateEmailResultModel updateEmailResultModel = (UpdateEmailResultModel) obj;
        ProfileActivity profileActivity = this.owner.activity;
        // A response with success false only hides the progress and shows a toast; the label and
        // cached config keep the old email.
        if (updateEmailResultModel.getSuccess()) {
            profileActivity.hideProgress();
            Toast.makeText(profileActivity, "Updated your email", Toast.LENGTH_LONG).show();
            // The email is read from the edit field when the response arrives, not taken from the
            // request, so the config and the label both get whatever the field holds at that
            // moment.
            UserConfigResultModel userConfigResultModel = AppLog.getState().userConfig;
            if (userConfigResultModel != null) {
                userConfigResultModel.getData().setEmail(ProfileActivity.getEmailEditText(profileActivity).getText().toString());
                ProfileActivity.getEmailLabel(profileActivity).setText(ProfileActivity.getEmailEditText(profileActivity).getText().toString());
                return;
            }
            // A missing cached config throws a Kotlin null-pointer exception after the toast has
            // already been shown, and neither the config nor the label is changed.
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        profileActivity.hideProgress();
        Toast.makeText(profileActivity, "Can not update email now!", Toast.LENGTH_LONG).show();
    }

    public EmailUpdateSuccessHandler(ProfileUpdateClickListener profileUpdateClickListener) {
        this.owner = profileUpdateClickListener;
    }
}
