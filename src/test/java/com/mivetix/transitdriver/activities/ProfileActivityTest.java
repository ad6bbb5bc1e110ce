/*
 * Tests the profile screen reached from the main screen's drawer after a real login against the
 * host's backend. It covers the shown driver data, editing the email with a server round trip, and
 * a gallery photo that is turned upright, resized, uploaded and handed back to the drawer. It also
 * covers the save-password checkbox. Each test logs in afresh through openProfile, and the answer
 * to the save-password question decides whether the checkbox starts ticked. Asynchronous work is
 * awaited with host.waitUntil on a toast or on state, never with a fixed delay.
 */
package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.driver.jobs2.AppLog;
import app.driver.jobs2.PreferenceStore;

/**
 * NATIVE graphics mode makes Canvas, JPEG encoding and decoding, and getPixel work on real pixels;
 * the colour checks in showsRedOverBlue depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {
    private AppHost host;
    /**
     * Kept as a field because the photo test delivers the profile's result back to this main
     * screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Logs driver1 in (answering the save-password question) and opens the profile from the main screen's drawer. */
    private ProfileActivity openProfile(int savePasswordAnswer) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("driver1");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.button_login).performClick();
        // The question appears only after the server has answered the login, so the test waits
        // instead of asserting at once.
        host.waitUntil("the save-password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // savePasswordAnswer is a DialogInterface button constant: BUTTON_POSITIVE leaves the
        // checkbox ticked and BUTTON_NEGATIVE leaves it unticked, as the tests below check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(savePasswordAnswer).performClick();
        // The login screen finishing marks the hand-over to the main screen.
        host.waitUntil("the main screen", login::isFinishing);
        main = (MainActivity) host.openStartedActivity(login);
        main.findViewById(R.id.menu_link_profiles).performClick();
        return (ProfileActivity) host.openStartedActivity(main);
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensTheDriversProfile() throws Exception {
        // Declining the save-password question is what makes the checkbox unticked at the end.
        ProfileActivity profile = openProfile(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Ana", text(profile, R.id.text_first_name));
        assertEquals("Silva", text(profile, R.id.text_last_name));
        assertEquals("ana.silva@example.com", text(profile, R.id.text_profile_email));
        assertEquals("Car number: 17", text(profile, R.id.textCarNumber));
        assertEquals("Sedan", text(profile, R.id.text_car_info));
        assertEquals("License plate: TRN-1701", text(profile, R.id.text_license_plate));
        assertFalse(((CheckBox) profile.findViewById(R.id.preference_save_password_check)).isChecked());
    }

    @Test
    public void aNewEmailIsSavedOnTheServerAndShownAnEmptyOneIsRefused() throws Exception {
        ProfileActivity profile = openProfile(DialogInterface.BUTTON_NEGATIVE);
        EditText email = profile.findViewById(R.id.profile_email_ET);
        // The first click switches into editing, which shows the email field.
        profile.findViewById(R.id.profile_update_button).performClick();
        assertTrue(email.isShown());

        email.setText("");
        profile.findViewById(R.id.profile_update_button).performClick();
        // An empty address is refused on the device with a toast, and editing stays open.
        assertEquals("Email can not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(email.isShown());

        email.setText("ana@example.org");
        profile.findViewById(R.id.profile_update_button).performClick();
        // Success is only known once the server has replied and the toast is shown.
        host.waitUntil("the email update", () -> "Updated your email".equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores the address under "Email", and the check goes straight to that stored
        // record.
        assertEquals("ana@example.org", host.backend.driver("driver1").data.get("Email").getAsString());
        assertEquals("ana@example.org", text(profile, R.id.text_profile_email));
        assertTrue(profile.findViewById(R.id.text_profile_email).isShown());
        // The app's cached user config must also hold the new address, not only the screen and the
        // server.
        assertEquals("ana@example.org", AppLog.getState().userConfig.getData().getEmail());
    }

    @Test
    public void aGalleryPhotoIsTurnedUprightUploadedAndShownInTheDrawer() throws Exception {
        ProfileActivity profile = openProfile(DialogInterface.BUTTON_NEGATIVE);
        // The update button is clicked first, the same click that opens editing in the email test,
        // before the gallery button is used.
        profile.findViewById(R.id.profile_update_button).performClick();
        profile.findViewById(R.id.buttonGallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

        // a photo taken sideways: red on the left, blue on the right, with EXIF saying "turn 90 degrees"
        Bitmap sideways = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // 200x100 canvas: blue over all of it, then the left 100x100 square painted red, so red
        // sits left and blue right.
        Canvas canvas = new Canvas(sideways);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        File photo = new File(profile.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            sideways.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // ORIENTATION_ROTATE_90 tells the reader to turn the image 90 degrees clockwise, which
        // moves the red left half to the top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Feeds the file back as the chooser's result, as if the user had picked it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        host.waitUntil("the upload", () -> "Updated your photo!".equals(ShadowToast.getTextOfLatestToast()));
        String url = host.backend.driver("driver1").data.get("image").getAsString();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The profile reports success with RESULT_OK and the uploaded URL in the "path" extra,
        // which the main screen receives below.
        assertEquals(url, shadowOf(profile).getResultIntent().getStringExtra("path"));
        Bitmap uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // The source is 100x200 once upright, but the uploaded image must be 120x120.
        assertEquals(120, uploaded.getWidth());
        assertEquals(120, uploaded.getHeight());
        assertTrue("upright: red on top, blue below", showsRedOverBlue(uploaded));

        // back on the main screen the drawer loads the new photo
        shadowOf(main).receiveResult(new Intent(main, ProfileActivity.class),
                shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        ImageView drawerPhoto = main.findViewById(R.id.imageDriver);
        host.waitUntil("the drawer photo", () -> drawerPhoto.getDrawable() instanceof BitmapDrawable
                && showsRedOverBlue(((BitmapDrawable) drawerPhoto.getDrawable()).getBitmap()));
    }

    @Test
    public void untickingSavePasswordTurnsTheAutomaticLoginOff() throws Exception {
        // Accepting the question ticks the checkbox from the start.
        ProfileActivity profile = openProfile(DialogInterface.BUTTON_POSITIVE);
        CheckBox box = profile.findViewById(R.id.preference_save_password_check);
        assertTrue(box.isChecked());
        box.performClick();
        // Clicking the box must write the preference at once, so a fresh PreferenceStore already
        // reads false.
        assertFalse(new PreferenceStore(profile).isSavePassword());
    }

    /**
     * Samples the middle column at one sixth and five sixths of the height, for example (60, 20)
     * and (60, 100) on a 120x120 image. The 200 and 80 thresholds allow for JPEG and scaling
     * changes to the colours.
     */
    private static boolean showsRedOverBlue(Bitmap image) {
        int top = image.getPixel(image.getWidth() / 2, image.getHeight() / 6);
        int bottom = image.getPixel(image.getWidth() / 2, image.getHeight() * 5 / 6);
        return Color.red(top) > 200 && Color.blue(top) < 80 && Color.blue(bottom) > 200 && Color.red(bottom) < 80;
    }
}
