/*
 * Success consumer for the user-image request chained by ConfigResponseHandler. It records the
 * returned image path in the shared AppLog state, starts a Picasso prefetch of that path and moves
 * the login activity on to fetching current jobs.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.UserConfigResultModel;
import com.mivetix.transitdriver.models.UserImageResultModel;

import app.driver.jobs2.AppLog;

public final class ImageLoadHandler<T> implements io.reactivex.functions.Consumer {
    public final ConfigResponseHandler owner;

    @Override
    public void accept(Object obj) {
        UserImageResultModel userImageResultModel = (UserImageResultModel) obj;
        LoginActivity loginActivity = this.owner.activity;
        String data = userImageResultModel.getData();
        // PhotoUploadSuccessHandler later overwrites this same shared field after a new upload.
        AppLog.getState().imagePath = data;
        // Prefetch the driver image into the image cache
        com.squareup.picasso.Picasso.get().load(data).fetch();
        // Runs whether or not the prefetch succeeds.
        LoginActivity.triggerFetchCurrentJobs(loginActivity);
    }

    public ImageLoadHandler(ConfigResponseHandler configResponseHandler, UserConfigResultModel userConfigResultModel) {
        this.owner = configResponseHandler;
    }
}
