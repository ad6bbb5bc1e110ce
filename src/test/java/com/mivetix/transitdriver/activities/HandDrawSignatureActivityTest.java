package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import app.driver.jobs2.AppLog;
import java.net.URL;

/** The passenger's signature the closeout asks for after the charges (driver1's config requires it). */
@RunWith(RobolectricTestRunner.class)
public class HandDrawSignatureActivityTest {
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
     * Sends one touch gesture to the pad: the first point is ACTION_DOWN, the last is ACTION_UP
     * and those between are ACTION_MOVE. For 10,10,60,40,120,20 that is down at (10,10), a move to
     * (60,40) and up at (120,20), with event times t, t+2 and t+4, so the times rise point by
     * point.
     */
    private static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void aDrawnSignatureIsUploadedForTheJob() throws Exception {
        JobRun run = new JobRun(host);
        ChargeActivity charges = run.chargesOf100001();
        // Waits only for the adapter to be set, not for the rows, since this test submits the
        // charges unchanged.
        host.waitUntil("the charges", () -> ((RecyclerView) charges.findViewById(R.id.rv_ChargesList)).getAdapter() != null);
        charges.findViewById(R.id.buttonSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive answer to the verification, the charge screen, not the main screen,
        // starts the signature screen.
        HandDrawSignatureActivity signature = run.awaitOpened(charges, HandDrawSignatureActivity.class);
        assertEquals(signature.getString(R.string.passenger_signature), ((TextView) signature.findViewById(R.id.header)).getText().toString());

        View pad = signature.findViewById(R.id.handDrawSignatureView);
        stroke(pad, 10, 10, 60, 40, 120, 20);
        signature.findViewById(R.id.btn_done).performClick();
        host.waitUntil("the upload", () -> host.backend.job("100001").has("signature"));
        host.waitUntil("the confirmation", signature::isFinishing);
        assertEquals("Updated your signature!", ShadowToast.getTextOfLatestToast());
        try (InputStream png = new URL(host.backend.job("100001").get("signature").getAsString()).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, png.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    @Test
    public void withTwoJobsUnderWayTheDriversSignatureIsStoredOnTheJobPickedUp() throws Exception {
        host.backend.job("100001").addProperty("status", "EnRoute");
        host.backend.job("100002").addProperty("status", "OnLocation");
        // Only 100002 gets the MpDriverSignature option.
        JobRun.turnOnOption(host.backend.job("100002"), "MpDriverSignature");
        JobRun run = new JobRun(host);
        run.logIn();
        // A GPS fix comes before the made-pickup button is awaited, the same order as in
        // JobRun.workToDropOff.
        JobRun.moveTo(40.6413, -73.7781);
        host.waitUntil("the made pickup button", () -> run.button("100002", R.id.cj_makepickup) != null);
        run.button("100002", R.id.cj_makepickup).performClick();
        HandDrawSignatureActivity signature = run.awaitOpened(run.main, HandDrawSignatureActivity.class);
        // the signature screen covers the main screen, which Android pauses
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(run.main);
        // This time the header reads the driver-signature string, not the passenger one.
        assertEquals(signature.getString(R.string.driver_signature), ((TextView) signature.findViewById(R.id.header)).getText().toString());

        // Waits until AppLog's shared job list shows 100002 as MadePickup, so the app has
        // refreshed its list before the signature is drawn.
        host.waitUntil("the job list after the pickup", () -> AppLog.getState().jobs.stream().anyMatch(
                job -> job.getConfirmation_number().equals("100002") && job.getStatus().equals("MadePickup")));
        stroke(signature.findViewById(R.id.handDrawSignatureView), 10, 10, 60, 40, 120, 20);
        signature.findViewById(R.id.btn_done).performClick();
        host.waitUntil("the upload", signature::isFinishing);
        // The signature must land on the job that was picked up, 100002, and not on 100001, which
        // is also under way.
        assertTrue(host.backend.job("100002").has("driversignature"));
        assertFalse(host.backend.job("100001").has("driversignature"));
    }
}
