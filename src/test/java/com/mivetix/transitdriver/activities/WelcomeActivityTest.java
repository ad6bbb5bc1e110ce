package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.mivetix.transitdriver.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Opens the launcher activity the way the host does: from the manifest's MAIN/LAUNCHER entry. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

    private static Dialog locationDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.button_recheck) != null) return dialog;
        return null;
    }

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
        assertNull(locationDialog());
    }

    @Test
    public void locationOffShowsTheLocationDialog() throws Exception {
        setLocation(false);
        launch();
        Dialog dialog = locationDialog();
        assertNotNull(dialog);
        assertTrue(dialog.findViewById(R.id.button_location_settings).isShown());
        assertTrue(dialog.findViewById(R.id.button_recheck).isShown());
    }
}
