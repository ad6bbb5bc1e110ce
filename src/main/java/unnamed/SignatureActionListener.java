/*
 * Handles the signature capture screen's buttons, chosen by action id. Ids 0 and 1 fetch an image
 * from the gallery or the camera, using the activity's request codes. Id 2 resets the screen: it
 * hides the submit panel, shows the capture controls, and clears the captured flag and the bitmap.
 * Id 3 uploads the bitmap. The flag and bitmap live in the activity, and upload runs only while
 * both are set, so after a reset submit does nothing until a new image arrives.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import app.driver.ResourceIds;

import com.mivetix.transitdriver.activities.SignatureCaptureActivity;

public final class SignatureActionListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);

                Intent galleryIntent = Intent.createChooser(pickIntent, "Select Picture");
                SignatureCaptureActivity galleryActivity = (SignatureCaptureActivity) activity;
                galleryActivity.startActivityForResult(
                        galleryIntent, SignatureCaptureActivity.getGalleryRequestCode(galleryActivity));
                break;

            case 1:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SignatureCaptureActivity cameraActivity = (SignatureCaptureActivity) activity;
                cameraActivity.startActivityForResult(
                        cameraIntent, SignatureCaptureActivity.getCameraRequestCode(cameraActivity));
                break;

            // Layouts change first, then state. Setting the bitmap to null is what makes id 3 skip
            // the upload afterwards.
            case 2:
                LinearLayout submitSignatureView = (LinearLayout) ((SignatureCaptureActivity) activity)
                        .findCachedView(ResourceIds.submitSignatureView);
                submitSignatureView.setVisibility(View.GONE);
                LinearLayout controlView = (LinearLayout) ((SignatureCaptureActivity) activity)
                        .findCachedView(ResourceIds.signature_act_controlview);
                controlView.setVisibility(View.VISIBLE);
                ((SignatureCaptureActivity) activity).setHasCapturedImage(false);
                ((SignatureCaptureActivity) activity).setSignatureBitmap((Bitmap) null);
                break;

            case 3:
                // Upload needs both the captured flag and a non-null bitmap; either one alone does
                // nothing.
                if (((SignatureCaptureActivity) activity).getHasCapturedImage()
                        && ((SignatureCaptureActivity) activity).getSignatureBitmap() != null) {
                    SignatureCaptureActivity captureActivity = (SignatureCaptureActivity) activity;
                    Bitmap signatureBitmap = captureActivity.getSignatureBitmap();
                    SignatureCaptureActivity.uploadSignature(captureActivity, signatureBitmap);
                }

                break;
        }
    }

    public final int actionId;
    /**
     * A SignatureCaptureActivity, cast at click time.
     */
    public final Object activity;
    public SignatureActionListener(int actionId, Object activity) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
