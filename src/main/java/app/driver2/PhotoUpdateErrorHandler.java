/*
 * Error consumer for a photo update on the signature capture screen: hides progress, shows a long
 * toast with the throwable's message appended, and closes the activity.
 */
package app.driver2;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.SignatureCaptureActivity;

import io.reactivex.functions.Consumer;

public final class PhotoUpdateErrorHandler implements Consumer<Throwable> {
    public final SignatureCaptureActivity activity;

    public PhotoUpdateErrorHandler(SignatureCaptureActivity signatureCaptureActivity) {
        this.activity = signatureCaptureActivity;
    }

    @Override
    public void accept(Throwable th) {
        SignatureCaptureActivity signatureCaptureActivity = this.activity;
        signatureCaptureActivity.hideProgress();
        // A throwable with no message makes the string concatenation append the text "null".
        Toast.makeText(signatureCaptureActivity, "Can not update your photo: " + th.getMessage(), Toast.LENGTH_LONG).show();
        signatureCaptureActivity.finish();
    }
}
