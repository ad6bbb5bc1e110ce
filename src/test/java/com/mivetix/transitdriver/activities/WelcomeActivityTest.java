/*
 * Starts the app from its launcher entry and checks the first screen. It shows the version and
 * login button, and a location dialog when GPS and network are off. That dialog links to the
 * location settings and closes on Recheck once location is on. The tests also check that only
 * ungranted permissions are requested and that a saved password logs in automatically. launch()
 * waits about a second for the background connection check; only the auto-login test creates a
 * backend host.
 */
package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.driver.jobs2.AppLog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Opens the launcher activity the way the host does: from the manifest's MAIN/LAUNCHER entry. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reading the launch intent from the package manager means the test follows whichever
        // activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the connection check runs in the background, then reports on the main looper
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * The location dialog is found by its button_recheck view; null means no such dialog is
     * showing.
     */
    private static Dialog locationDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.button_recheck) != null) return dialog;
        return null;
    }

    /**
     * GPS and network are switched together, matching the dialog text that names both.
     */
    private void setLocation(boolean on) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void launcherScreenShowsVersionAndLoginButton() throws Exception {
        setLocation(true);
        Activity activity = launch();
        assertTrue(activity instanceof WelcomeActivity);
        assertEquals("Version: 2.1", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_login).isShown());
        // With location on, no location dialog may appear.
        assertNull(locationDialog());
    }

    @Test
    public void locationOffShowsTheLocationDialog() throws Exception {
        setLocation(false);
        launch();
        Dialog dialog = locationDialog();
        assertNotNull(dialog);
        assertEquals("Location and network are off. Turn them on, then press Recheck.",
                ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.button_location_settings).isShown());
        assertTrue(dialog.findViewById(R.id.button_recheck).isShown());
    }

    /**
     * Set only by the auto-login test, so stopBackend checks for null.
     */
    private AppHost host;

    @After
    public void stopBackend() throws Exception {
        if (host != null) host.stop();
    }

    @Test
    public void afterALoginThatSavedThePasswordTheAppLogsInByItself() throws Exception {
        host = new AppHost();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.edit_username)).setText("driver1");
        ((EditText) first.findViewById(R.id.edit_password)).setText("secret1");
        first.findViewById(R.id.button_login).performClick();
        host.waitUntil("the save-password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the question saves the password, which enables the automatic login below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil("the main screen", first::isFinishing);
        // Recorded so a second, automatic login can be shown to have issued a new token.
        String firstToken = host.backend.driver("driver1").token;

        setLocation(true);
        Activity welcome = launch();
        // With a saved password, the welcome screen finishes at once and hands over to the login
        // screen.
        assertTrue(welcome.isFinishing());
        LoginActivity login = (LoginActivity) host.openStartedActivity(welcome);
        host.waitUntil("the main screen", login::isFinishing);
        // A changed token proves that a real second login reached the server.
        assertNotEquals(firstToken, host.backend.driver("driver1").token);
        // The app's state must hold the token from that automatic login.
        assertEquals(host.backend.driver("driver1").token, AppLog.getState().lastStatus);
    }

    @Test
    public void onlyMissingPermissionsAreAskedFor() throws Exception {
        // Camera is granted in advance, so it must be absent from the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        setLocation(true);
        Activity activity = launch();
        // Only the last request is read, so all missing permissions must be asked for in one
        // request.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)));
        assertFalse(asked.contains(Manifest.permission.CAMERA));
    }

    @Test
    public void theLocationDialogOpensSettingsAndClosesOnceLocationIsOn() throws Exception {
        setLocation(false);
        Activity activity = launch();
        Dialog dialog = locationDialog();
        dialog.findViewById(R.id.button_location_settings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.button_recheck).performClick();
        // Recheck while location is still off keeps the dialog open.
        assertTrue(dialog.isShowing());
        setLocation(true);
        dialog.findViewById(R.id.button_recheck).performClick();
        // Once both providers are on, Recheck closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
