/*
 * Error consumer for the profile photo upload. It hides the progress indicator on the profile
 * activity and shows a long toast, leaving the activity result and the cached image path
 * unchanged.
 */
package app.driver2;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.activities.ProfileActivity;

public final class PhotoUploadErrorHandler implements io.reactivex.functions.Consumer {
    public final ProfileActivity activity;

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        BaseActivity baseActivity = this.activity;
        baseActivity.hideProgress();
        Toast.makeText(baseActivity, "Can not update your photo!", Toast.LENGTH_LONG).show();
    }

    public PhotoUploadErrorHandler(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
