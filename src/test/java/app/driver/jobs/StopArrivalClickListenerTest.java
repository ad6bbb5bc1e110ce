/*
 * Robolectric tests of the drop-off button and the closeout it starts. Each test logs in through
 * JobRun and uses workToDropOff to bring a job to its drop-off from a pickup fix. It then moves
 * the device with JobRun.moveTo and clicks Drop off. It checks the host backend (drop-off address,
 * breadcrumbs, status, charges), the Closeout dialog, toasts, and whether ChargeActivity was
 * started. chargesStarted and awaitCharges drain the activity-start queue of the main activity, so
 * a later check sees only screens started after that.
 */
package app.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.ChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.driver.jobs2.AppLog;
import app.driver.switches.TrackingJobManager;

/** The drop-off button of a job worked to its drop-off, and the closeout it starts. */
@RunWith(RobolectricTestRunner.class)
public class StopArrivalClickListenerTest {
    private AppHost host;
    private JobRun run;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        run = new JobRun(host);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Job 100001 (100 Main St to 250 Park Ave) worked to its drop-off; the driver then is at the given place and taps Drop off. */
    private void dropOff100001At(double latitude, double longitude) throws Exception {
        run.logIn();
        // The pickup fix passed here is the first breadcrumb the breadcrumb test expects.
        run.workToDropOff("100001", 40.7128, -74.0060);
        JobRun.moveTo(latitude, longitude);
        run.button("100001", R.id.cj_button_dropoff).performClick();
    }

    /** Whether the app has started the charge screen since the last look. */
    private boolean chargesStarted() {
        // Pops started activities until the queue is empty or a ChargeActivity turns up. Any
        // intents before it are consumed, and any after it stay for a later call.
        for (Intent next; (next = shadowOf(run.main).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(ChargeActivity.class.getName())) return true;
        return false;
    }

    private void awaitCharges() throws Exception {
        host.waitUntil("the charge screen", this::chargesStarted);
    }

    private String dropOffAddress(String conf) {
        JsonArray stops = host.backend.job(conf).getAsJsonArray("stops");
        // The drop-off is taken to be the last entry of the backend's stop list.
        return stops.get(stops.size() - 1).getAsJsonObject().getAsJsonObject("Address").get("address").getAsString();
    }

    @Test
    public void inRangeOfTheDropOffGoesStraightToCharges() throws Exception {
        // These coordinates count as in range of the 250 Park Ave drop-off, so no Closeout
        // question is asked.
        dropOff100001At(40.7549, -73.9840);
        awaitCharges();
        assertEquals("250 Park Ave, Springfield", dropOffAddress("100001"));
        // The drop-off also records the job as AppLog's current stop.
        assertEquals("100001", AppLog.getState().currentStop.getConfirmationNumber());
    }

    @Test
    public void theBreadcrumbsOfTheJobArriveWithTheDropOffAndTrackingEnds() throws Exception {
        run.logIn();
        run.workToDropOff("100001", 40.7128, -74.0060);
        // An intermediate fix between pickup and drop-off, which must appear among the breadcrumbs
        // sent.
        JobRun.moveTo(40.7300, -73.9950);
        JobRun.moveTo(40.7549, -73.9840);
        run.button("100001", R.id.cj_button_dropoff).performClick();
        host.waitUntil("the breadcrumbs", () -> host.backend.job("100001").has("gps"));
        List<String> points = new ArrayList<>();
        for (JsonElement e : host.backend.job("100001").getAsJsonArray("gps")) {
            JsonObject p = e.getAsJsonObject();
            points.add(p.get("Latitude").getAsDouble() + "," + p.get("Longitude").getAsDouble());
        }
        // The points are built with Double's toString, so -74.0060 reads "-74.006" and 40.7300
        // reads "40.73".
        assertEquals("40.7128,-74.006", points.get(0));
        assertTrue(points.toString(), points.contains("40.73,-73.995"));
        assertEquals("40.7549,-73.984", points.get(points.size() - 1));
        awaitCharges();
        // After closeout starts, the job is no longer among the tracked confirmation numbers.
        assertFalse(TrackingJobManager.getInstance().getTrackingJob().getConfirmationNumbers().contains("100001"));
    }

    @Test
    public void outOfRangeOkSetsTheDropOffToTheCurrentPlaceAndGoesToCharges() throws Exception {
        // 40.7003,-74.0170 resolves to 12 Harbor Rd, which is out of range of the drop-off and so
        // triggers the Closeout question.
        dropOff100001At(40.7003, -74.0170);
        host.waitUntil("the closeout question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Closeout"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not in range of drop off. Set dropoff to current location at 12 Harbor Rd, Springfield",
                shadowOf(dialog).getMessage().toString());
        // OK replaces the drop-off address with the current one before the charge screen opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCharges();
        assertEquals("12 Harbor Rd, Springfield", dropOffAddress("100001"));
    }

    @Test
    public void outOfRangeNoKeepsTheDropOffAndStays() throws Exception {
        dropOff100001At(40.7003, -74.0170);
        host.waitUntil("the closeout question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Closeout"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the dialog to close makes sure the NO answer has run before the screen and
        // backend are checked.
        host.waitUntil("the question closed", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(chargesStarted());
        assertEquals("250 Park Ave, Springfield", dropOffAddress("100001"));
    }

    @Test
    public void anOpenDropOffIsSetToTheCurrentAddress() throws Exception {
        run.logIn();
        // Job 100002 is worked from its own pickup fix. No dialog is answered here, yet its
        // drop-off still becomes the current address.
        run.workToDropOff("100002", 40.6413, -73.7781);
        JobRun.moveTo(40.7003, -74.0170);
        run.button("100002", R.id.cj_button_dropoff).performClick();
        awaitCharges();
        assertEquals("12 Harbor Rd, Springfield", dropOffAddress("100002"));
    }

    @Test
    public void withSkipDriverChargesTheChargesGoUnchangedWithoutTheScreen() throws Exception {
        // With SkipDriverCharges on, closeout submits the charges as loaded (45.0 at index 0,
        // matched exactly) and completes the job without opening ChargeActivity.
        JobRun.turnOnOption(host.backend.job("100001"), "SkipDriverCharges");
        dropOff100001At(40.7549, -73.9840);
        host.waitUntil("the closeout", () -> host.backend.job("100001").get("status").getAsString().equals("Completed"));
        host.waitUntil("the toast", () -> "Charges submitted!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45.0, host.backend.job("100001").getAsJsonArray("charges").get(0).getAsJsonObject().get("Value").getAsDouble(), 0);
        assertFalse(chargesStarted());
    }

    @Test
    public void withNoPositionTheDriverIsAskedToTurnOnGps() throws Exception {
        // the app restarts with the job already past its pickup, and no fix has come
        host.backend.job("100001").addProperty("status", "MadePickup");
        // No moveTo happens in this test, so the app has no fix when the button is clicked.
        run.logIn();
        host.waitUntil("the drop-off button", () -> run.button("100001", R.id.cj_button_dropoff) != null);
        run.button("100001", R.id.cj_button_dropoff).performClick();
        // Read right after the click without a wait, so the toast must be shown during the click
        // itself. No breadcrumbs are sent either.
        assertEquals("Can not get your current location, please turn on GPS!", ShadowToast.getTextOfLatestToast());
        assertFalse(host.backend.job("100001").has("gps"));
    }
}
