/*
 * Routes profile screen taps by action id: logout, taking a photo with the camera, picking an
 * image through a chooser, or copying the save-password checkbox into preferences. The camera and
 * gallery branches pass the activity's own request codes, so their results can be told apart by
 * request code.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.mivetix.transitdriver.activities.ProfileActivity;

public final class ProfileActionListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                ProfileActivity.logout((ProfileActivity) activity);
                break;

            case 1:
                // Launches the camera app with the activity's camera request code.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ProfileActivity cameraActivity = (ProfileActivity) activity;
                cameraActivity.startActivityForResult(
                        cameraIntent, ProfileActivity.getCameraRequestCode(cameraActivity));
                break;

            case 2:
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);

                Intent galleryIntent = Intent.createChooser(pickIntent, "Select Picture");
                ProfileActivity galleryActivity = (ProfileActivity) activity;
                galleryActivity.startActivityForResult(
                        galleryIntent, ProfileActivity.getGalleryRequestCode(galleryActivity));
                break;

            case 3:
                // Copies the checkbox's current checked state into the stored preference on each
                // tap.
                ProfileActivity.getPreferenceStore((ProfileActivity) activity).setSavePassword(
                        ProfileActivity.getSavePasswordCheckBox((ProfileActivity) activity).isChecked()
                );
                break;
        }
    }

    public final int actionId;
    /**
     * A ProfileActivity, cast at click time.
     */
    public final Object activity;
    public ProfileActionListener(int actionId, Object activity) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
