/*
 * Error consumer for the email update sent by ProfileUpdateClickListener. It reaches the activity
 * through its owner, hides the progress shown before the request and shows a long toast, leaving
 * the cached config and the email label untouched.
 */
package app.driver2;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class EmailUpdateErrorHandler<T> implements io.reactivex.functions.Consumer {
    public final ProfileUpdateClickListener owner;

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        BaseActivity baseActivity = this.owner.activity;
        baseActivity.hideProgress();
        Toast.makeText(baseActivity, "Can not update email now!", Toast.LENGTH_LONG).show();
    }

    public EmailUpdateErrorHandler(ProfileUpdateClickListener profileUpdateClickListener) {
        this.owner = profileUpdateClickListener;
    }
}
