package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.driver.jobs2.AppLog;

import org.java_websocket.WebSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Builds and resumes the login screen, fills both fields and taps login. Any request runs
     * asynchronously, so callers wait for its effects.
     */
    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void goodCredentialsOpenTheMainScreenWithTheSocketConnected() throws Exception {
        LoginActivity login = typeAndLogin("driver1", "secret1");
        host.waitUntil("the save-password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button declines storing the password. The test waits for the main screen
        // only after this answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Either sign is enough: a started activity, or the login screen finishing.
        host.waitUntil("the main screen", () -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        assertEquals(host.backend.driver("driver1").token, AppLog.getState().lastStatus);
        assertNotNull("socket connected", host.backend.driver("driver1").socket);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndKeepsTheForm() throws Exception {
        LoginActivity login = typeAndLogin("driver1", "wrong");
        host.waitUntil("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // Only the fixed prefix is checked, because the failure detail follows it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed: "));
        assertTrue(login.findViewById(R.id.linear_layout_login).isShown());
        assertNull(host.backend.driver("driver1").token);
    }

    @Test
    public void anEmptyFieldMakesNoRequest() throws Exception {
        typeAndLogin("driver1", "");
        Thread.sleep(300);
        assertEquals(0, host.backend.requestCount());
    }

    private void logInAsDriver1() throws Exception {
        typeAndLogin("driver1", "secret1");
        host.waitUntil("the save-password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the socket rather than the main screen, since the tests that call this need
        // only the connection.
        host.waitUntil("the socket", () -> host.backend.driver("driver1").socket != null);
    }

    @Test
    public void eachGpsFixGoesIntoTheStateAndToTheServer() throws Exception {
        // Location permission is granted before login, as JobRun's constructor also does.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logInAsDriver1();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the app's GPS listeners. Exact equality in the wait
        // below works because the same double value is compared.
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.waitUntil("the position on the server", () -> host.backend.driver("driver1").latitude == 40.7128);
        assertEquals(-74.006, host.backend.driver("driver1").longitude, 0);
        assertEquals(40.7128, AppLog.getState().lastLocation.getLatitude(), 0);
    }

    @Test
    public void aDroppedSocketIsReconnected() throws Exception {
        logInAsDriver1();
        WebSocket dropped = host.backend.driver("driver1").socket;
        // 1006 is the WebSocket close code for an abnormal closure, so the drop looks like a lost
        // connection.
        dropped.closeConnection(1006, "connection lost");
        host.waitUntil("the new socket", () -> host.backend.driver("driver1").socket != null
                && host.backend.driver("driver1").socket != dropped);
    }
}
