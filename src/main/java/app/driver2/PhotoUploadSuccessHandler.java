/*
 * Success consumer for the profile photo upload. When the server's success flag is set, it hides
 * progress, shows a toast, and hands the new image path both to the calling activity's result and
 * to the shared AppLog state.
 */
package app.driver2;

import android.content.Intent;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.ProfileActivity;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;

import app.driver.jobs2.AppLog;

public final class PhotoUploadSuccessHandler implements io.reactivex.functions.Consumer {
    public final ProfileActivity activity;

    @Override
    public void accept(Object obj) {
        UploadImageRequestResultModel uploadImageRequestResultModel = (UploadImageRequestResultModel) obj;
        ProfileActivity profileActivity = this.activity;
        if (uploadImageRequestResultModel.getSuccess()) {
            profileActivity.hideProgress();
            Toast.makeText(profileActivity, "Updated your photo!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra("path", uploadImageRequestResultModel.getPath());
            // Result code -1 is Activity.RESULT_OK; the uploaded path travels in the "path" extra
            // of the result intent.
            profileActivity.setResult(-1, intent);
            AppLog.getState().imagePath = uploadImageRequestResultModel.getPath();
            return;
        }
        // A success-false response only hides progress and toasts; no result is set and the cached
        // path stays.
        profileActivity.hideProgress();
        Toast.makeText(profileActivity, "Can not update your photo now!", Toast.LENGTH_LONG).show();
    }

    public PhotoUploadSuccessHandler(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
