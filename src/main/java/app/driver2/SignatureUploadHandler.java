/*
 * Success consumer for the signature image upload. It picks a toast message from the server's
 * success flag, shows it, and finishes SignatureCaptureActivity on both branches.
 */
package app.driver2;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.SignatureCaptureActivity;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;

import app.common.ui.messages.ErrorDialogs;

public final class SignatureUploadHandler implements io.reactivex.functions.Consumer {
    public final SignatureCaptureActivity activity;

    @Override
    public void accept(Object obj) {
        UploadImageRequestResultModel uploadImageRequestResultModel = (UploadImageRequestResultModel) obj;
        SignatureCaptureActivity signatureCaptureActivity = this.activity;
        String str;
        if (uploadImageRequestResultModel.getSuccess()) {
            signatureCaptureActivity.hideProgress();
            str = "Updated your photo!";
        } else {
            // On failure, the toast text is the buildMessage builder with the server's result
            // message appended. hideProgress is called only on the success branch.
            str = ErrorDialogs.buildMessage("Can not update your photo now: ").append(uploadImageRequestResultModel.getResult().getMessage()).toString();
        }

        Toast.makeText(signatureCaptureActivity, str, Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    public SignatureUploadHandler(SignatureCaptureActivity signatureCaptureActivity)
    {
        this.activity = signatureCaptureActivity;
    }
}
