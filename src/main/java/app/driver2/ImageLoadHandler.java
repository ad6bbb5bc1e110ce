package app.driver2;

import android.net.Uri;
import android.os.Handler;

import com.mivetix.transitdriver.activities.LoginActivity;
import com.mivetix.transitdriver.models.UserConfigResultModel;
import com.mivetix.transitdriver.models.UserImageResultModel;

import app.driver.jobs2.AppLog;
import common.util.ui.helpers.ErrorDialogs;

/**
 * Success path of the user image request: it caches the path, prefetches the image, then continues
 * login.
 */
public final class ImageLoadHandler<T> implements d.a.d.b_2 {
    public final ConfigResponseHandler owner;

    @Override
    public void accept(Object obj) {
        UserImageResultModel userImageResultModel = (UserImageResultModel) obj;
        LoginActivity loginActivity = this.owner.activity;
        AppLog appLog = AppLog.INSTANCE;
        String data = userImageResultModel.getData();
        // The path is cached before the request is built, so it stays set even if the prefetch
        // below throws.
        AppLog.getState().imagePath = data;
        // Prefetch the driver image into the image cache
        c.j.a.L requestCreator = c.j.a.F.a().a(data);
        long nanoTime = System.nanoTime();
        // When e is set the handler stops here, so imagePath is stored but current jobs are never
        // fetched.
        if (requestCreator.e) {
            throw new IllegalStateException("Fit cannot be used with fetch.");
        }
        c.j.a.K.a_2 requestBuilder = requestCreator.c_4;
        Uri uri = requestBuilder.a;
        // With neither a uri nor a non-zero b there is no request, yet login still goes on to
        // fetch jobs.
        boolean z = (uri == null && requestBuilder.b == 0) ? false : true;
        if (z) {
            if (requestCreator.c_4.q != null) {
                z = true;
            } else {
                z = false;
            }
            // LOW is applied only when c_4.q is null; an existing q is kept.
            if (!z) {
                requestCreator.c_4.a(c.j.a.F.c_2.LOW);
            }
            c.j.a.K request = requestCreator.a(nanoTime);
            String key = c.j.a.U.a(request, new StringBuilder());
            // A fetch action goes to the handler as message 1 unless z.a(i) holds and b already
            // has the key. In that case it is only logged, and only when b.o is set.
            if (!c.j.a.z.a(requestCreator.i) || requestCreator.b.b(key) == null) {
                c.j.a.s fetchAction = new c.j.a.s(requestCreator.b, request, requestCreator.i, requestCreator.j, requestCreator.m, key);
                Handler handler = requestCreator.b.g.i;
                handler.sendMessage(handler.obtainMessage(1, fetchAction));
            } else {
                if (requestCreator.b.o) {
                    c.j.a.U.a("Main", "completed", request.d(), ErrorDialogs.a("from ").append(c.j.a.F.b_2.MEMORY).toString());
                }
            }
        }
        // Runs whether or not a fetch was posted.
        LoginActivity.triggerFetchCurrentJobs(loginActivity);
    }

    public ImageLoadHandler(ConfigResponseHandler configResponseHandler, UserConfigResultModel userConfigResultModel) {
        this.owner = configResponseHandler;
    }
}
