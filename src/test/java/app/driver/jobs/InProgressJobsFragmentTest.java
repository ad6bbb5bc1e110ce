/*
 * Robolectric tests of the buttons on an active job's panel, all on job 100001. Each test first
 * edits that job's JSON at the host backend (status, stop wait times, options, an inserted middle
 * stop). It then logs in through JobRun and waits for the panel, and may set a GPS fix with at.
 * Finally it taps a panel button and waits for the backend status, a stop field, a toast, a dialog
 * or a started activity. setUp clears the shared AppLog state, so no fix or current job leaks in
 * from an earlier test. The helpers wait through host.waitUntil before reading or clicking,
 * because the app updates the screen and backend asynchronously.
 */
package app.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.JobRun;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.driver.jobs2.AppLog;
import app.driver.switches.TrackingJobManager;

/** The actions of an active job's panel on the main screen, after login, on job 100001 that the stub assigned. */
@RunWith(RobolectricTestRunner.class)
public class InProgressJobsFragmentTest {
    private static final String CONF = "100001";
    private AppHost host;
    private JobRun run;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // JobRun wraps the same host and gives access to the main activity, panels and buttons
        // used below.
        run = new JobRun(host);
        // a new process has no fix and no current job yet
        AppLog.getState().lastLocation = null;
        AppLog.getState().currentJob = null;
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Returns the live backend object for the job, so edits made here before login are what the
     * app loads.
     */
    private JsonObject job() {
        return host.backend.job(CONF);
    }

    private String status() {
        return job().get("status").getAsString();
    }

    private JsonArray stops() {
        return job().getAsJsonArray("stops");
    }

    /**
     * Formats a time the given minutes before now in the pattern used for stop wait times. The
     * long literal keeps the product in long arithmetic; for example, 30 gives 1,800,000 ms
     * earlier.
     */
    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    /** Logs in with job 100001 in the given status at the backend and waits for its panel. */
    private void active(String status) throws Exception {
        // The status must be set before logIn so the app loads the job already active. The wait
        // also needs a non-empty status label, not just a panel, so tests start after the panel is
        // filled.
        job().addProperty("status", status);
        run.logIn();
        host.waitUntil("the panel of " + CONF, () -> run.shown(CONF) != null
                && ((TextView) run.shown(CONF).getView().findViewById(R.id.cj_tv_status)).getText().length() > 0);
    }

    /** Passenger on board, with a stop at 12 Harbor Rd before the drop-off; that stop's wait started at the given time, or not yet (""). */
    private void midStop(String waitTimeStart) {
        // Turns the stop list [pickup, drop-off] into [pickup, new stop, drop-off]. It needs at
        // least two stops.
        JsonArray stops = stops();
        JsonObject pickup = stops.get(0).getAsJsonObject();
        // Pickup wait started 30 and ended 25 minutes ago, marking the pickup as done.
        pickup.addProperty("WaitTimeStart", minutesAgo(30));
        pickup.addProperty("WaitTimeEnd", minutesAgo(25));
        // The copy keeps the drop-off's fields, but the edits below change only the new stop, not
        // the original drop-off.
        JsonObject stop = stops.get(1).getAsJsonObject().deepCopy();
        stop.addProperty("ID", CONF + "-mid");
        JsonObject address = stop.getAsJsonObject("Address");
        address.addProperty("address", "12 Harbor Rd, Springfield");
        address.addProperty("latitude", 40.7003);
        address.addProperty("longitude", -74.0170);
        stop.addProperty("WaitTimeStart", waitTimeStart);
        // The original drop-off is appended first and then replaced at index 1 by the new stop, so
        // it ends up last. The loop below renumbers StopOrder to 1, 2, 3.
        stops.add(stops.get(1));
        stops.set(1, stop);
        for (int i = 0; i < stops.size(); i++) stops.get(i).getAsJsonObject().addProperty("StopOrder", i + 1);
    }

    private String statusText() {
        return ((TextView) run.shown(CONF).getView().findViewById(R.id.cj_tv_status)).getText().toString();
    }

    private void tap(int id) throws Exception {
        // Waits for the button to exist on the panel before clicking. The resource entry name only
        // labels the wait.
        host.waitUntil("button " + AppHost.app().getResources().getResourceEntryName(id), () -> run.button(CONF, id) != null);
        run.button(CONF, id).performClick();
    }

    private void at(double latitude, double longitude) throws Exception {
        JobRun.moveTo(latitude, longitude);
        // Compares the latitude exactly, so the wait ends once this very fix has reached the app's
        // state, not an older one.
        host.waitUntil("the fix", () -> AppLog.getState().lastLocation != null
                && AppLog.getState().lastLocation.getLatitude() == latitude);
    }

    private void awaitStatus(String status) throws Exception {
        host.waitUntil("status " + status, () -> status().equals(status));
    }

    private void awaitToast(String text) throws Exception {
        host.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent awaitStarted() throws Exception {
        // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity removes
        // each intent it returns, so the same intent is not seen twice.
        Intent[] started = new Intent[1];
        host.waitUntil("a started screen", () -> (started[0] = shadowOf(run.main).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void goingEnRouteMovesTheJobToTheActiveListAndTracksIt() throws Exception {
        run.logIn();
        at(40.7300, -74.0000);
        View[] enRoute = new View[1];
        // The row is looked up inside the wait because the assigned list fills after login.
        host.waitUntil("the assigned row", () -> (enRoute[0] = run.assignedRow(CONF)) != null);
        enRoute[0].performClick();
        awaitStatus("EnRoute");
        host.waitUntil("the en route panel", () -> run.button(CONF, R.id.cj_onLocation) != null);
        assertEquals("En Route", statusText());
        // Going en route also adds the job to the tracking job's confirmation numbers.
        assertTrue(TrackingJobManager.getInstance().getTrackingJob().getConfirmationNumbers().contains(CONF));
    }

    @Test
    public void onLocationAtThePickupSendsOnLocation() throws Exception {
        active("EnRoute");
        // These coordinates are the pickup's, the same ones the navigate test expects in the map
        // URI.
        at(40.7128, -74.0060);
        tap(R.id.cj_onLocation);
        awaitStatus("OnLocation");
        host.waitUntil("the on location panel", () -> run.button(CONF, R.id.cj_makepickup) != null);
        assertEquals("On Location", statusText());
    }

    @Test
    public void onLocationFarFromThePickupSaysNotCloseEnough() throws Exception {
        active("EnRoute");
        at(40.7549, -73.9840);
        tap(R.id.cj_onLocation);
        awaitToast("You are not close enough!");
        assertEquals("EnRoute", status());
    }

    @Test
    public void onLocationWithoutAPositionAsksToTurnOnGps() throws Exception {
        active("EnRoute");
        // No at call here, and setUp cleared lastLocation, so the app has no fix when the button
        // is tapped.
        tap(R.id.cj_onLocation);
        awaitToast("Can not get your current location, please turn on GPS!");
        assertEquals("EnRoute", status());
    }

    @Test
    public void noShowIsEnabledFiveMinutesAfterTheWaitStarted() throws Exception {
        // The pickup wait starts now, so the first tap comes too early for a no-show.
        stops().get(0).getAsJsonObject().addProperty("WaitTimeStart", minutesAgo(0));
        active("OnLocation");
        tap(R.id.cj_button_noshow);
        // Running the main looper and then sleeping gives a request sent by the first tap time to
        // reach the backend before the status is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("OnLocation", status());
        // Advances the main looper clock by five minutes without real waiting; the second click
        // must then send NoShow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        run.button(CONF, R.id.cj_button_noshow).performClick();
        awaitStatus("NoShow");
    }

    @Test
    public void noShowIsEnabledAtOnceWhenTheWaitStartedFiveMinutesAgo() throws Exception {
        // Six minutes already exceeds the five-minute wait, so the first tap succeeds.
        stops().get(0).getAsJsonObject().addProperty("WaitTimeStart", minutesAgo(6));
        active("OnLocation");
        tap(R.id.cj_button_noshow);
        awaitStatus("NoShow");
    }

    @Test
    public void madePickupSendsMadePickupAndAsksForTheDriverSignature() throws Exception {
        // With the MpDriverSignature option on, making the pickup also opens
        // HandDrawSignatureActivity with DRIVER_SIGNATURE set to true.
        JobRun.turnOnOption(job(), "MpDriverSignature");
        active("OnLocation");
        at(40.7128, -74.0060);
        tap(R.id.cj_makepickup);
        awaitStatus("MadePickup");
        Intent signature = awaitStarted();
        assertEquals(HandDrawSignatureActivity.class.getName(), signature.getComponent().getClassName());
        assertTrue(signature.getBooleanExtra("DRIVER_SIGNATURE", false));
        assertEquals(CONF, AppLog.getState().currentJob.getConfirmation_number());
        assertTrue(TrackingJobManager.getInstance().getTrackingJob().getConfirmationNumbers().contains(CONF));
    }

    @Test
    public void withOnlyTheDropOffLeftThePanelOffersTheDropOff() throws Exception {
        // The middle stop's wait has both a start and an end, so it is done and only the drop-off
        // remains.
        midStop(minutesAgo(10));
        stops().get(1).getAsJsonObject().addProperty("WaitTimeEnd", minutesAgo(5));
        active("MadePickup");
        assertEquals("Destination", ((TextView) run.shown(CONF).getView().findViewById(R.id.tv_destination_label)).getText().toString());
        assertTrue(run.button(CONF, R.id.cj_button_dropoff) != null);
    }

    @Test
    public void makeStopStartsTheWaitOfTheNextStop() throws Exception {
        // An empty WaitTimeStart means the middle stop is not reached yet, which offers Make Stop;
        // the tap must write a start time.
        midStop("");
        active("MadePickup");
        tap(R.id.cj_makeStop);
        host.waitUntil("the stop panel", () -> run.button(CONF, R.id.cj_button_passenger_return) != null);
        assertNotEquals("", stops().get(1).getAsJsonObject().get("WaitTimeStart").getAsString());
    }

    @Test
    public void passengerReturnEndsTheStop() throws Exception {
        // A wait start three minutes ago with no end means the driver is at the middle stop.
        midStop(minutesAgo(3));
        active("MadePickup");
        tap(R.id.cj_button_passenger_return);
        host.waitUntil("the wait end", () -> !stops().get(1).getAsJsonObject().get("WaitTimeEnd").getAsString().isEmpty());
        host.waitUntil("the stop panel gone", () -> run.button(CONF, R.id.cj_button_passenger_return) == null);
    }

    @Test
    public void passengerReturnOnAStopTheServerNoLongerHasShowsTheFailure() throws Exception {
        midStop(minutesAgo(3));
        active("MadePickup");
        // The ID changes at the backend after the panel loaded, so the app sends the old ID, which
        // the backend no longer has.
        stops().get(1).getAsJsonObject().addProperty("ID", CONF + "-gone");
        tap(R.id.cj_button_passenger_return);
        awaitToast("Error! Can not update stop status");
    }

    @Test
    public void cancelStopEndsTheStop() throws Exception {
        midStop(minutesAgo(3));
        active("MadePickup");
        tap(R.id.cj_button_cancelstop);
        host.waitUntil("the wait end", () -> !stops().get(1).getAsJsonObject().get("WaitTimeEnd").getAsString().isEmpty());
    }

    @Test
    public void dropNextStopDeletesIt() throws Exception {
        midStop("");
        active("MadePickup");
        tap(R.id.cj_button_dropstop);
        awaitToast("Dropped next stop!");
        // Dropping the middle stop leaves two stops, with the drop-off back at index 1.
        assertEquals(2, stops().size());
        assertEquals("250 Park Ave, Springfield", stops().get(1).getAsJsonObject().getAsJsonObject("Address").get("address").getAsString());
    }

    @Test
    public void addStopAddsTheStopAtTheCurrentPosition() throws Exception {
        midStop("");
        active("MadePickup");
        // The fix is taken before the tap, because the new stop's place comes from the current
        // position.
        at(40.6413, -73.7781);
        tap(R.id.cj_button_create_stop);
        confirmNewStop();
    }

    @Test
    public void addStopDuringAStopAddsTheStopAtTheCurrentPosition() throws Exception {
        // create_stop2 is the add-stop button of the stop panel, shown while the middle stop's
        // wait runs; create_stop is used when it has not started.
        midStop(minutesAgo(3));
        active("MadePickup");
        at(40.6413, -73.7781);
        tap(R.id.cj_button_create_stop2);
        confirmNewStop();
    }

    private void confirmNewStop() throws Exception {
        host.waitUntil("the add-stop question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Add stop".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("New stop at Springfield Airport, Terminal B",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Stop added!");
        // One stop more than the three that midStop leaves.
        assertEquals(4, stops().size());
    }

    @Test
    public void bailOutEndsTheJob() throws Exception {
        active("EnRoute");
        // Bail out is tapped with a fix set; the panel must also leave the screen.
        at(40.7300, -74.0000);
        tap(R.id.btn_bailout);
        awaitStatus("BailOut");
        host.waitUntil("the panel gone", () -> run.shown(CONF) == null);
    }

    @Test
    public void cancelJobCancelsTheReservation() throws Exception {
        active("EnRoute");
        tap(R.id.btn_cancel);
        awaitStatus("Canceled");
        host.waitUntil("the panel gone", () -> run.shown(CONF) == null);
    }

    @Test
    public void callDialsTheCustomer() throws Exception {
        // The permission is granted first so the app can start ACTION_CALL.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        active("EnRoute");
        tap(R.id.cj_call_button1);
        Intent call = awaitStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
    }

    @Test
    public void navigateOpensTheMapAtThePickup() throws Exception {
        active("EnRoute");
        tap(R.id.cj_direction_type11);
        Intent chooser = awaitStarted();
        // The app starts a chooser, and the map intent is carried inside it as EXTRA_INTENT.
        Intent map = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The pickup coordinates are printed as doubles (-74.0060 gives -74.006), and the address
        // is percent-encoded, with spaces as %20 and the comma as %2C.
        assertEquals("geo:40.7128,-74.006?q=100%20Main%20St%2C%20Springfield", map.getData().toString());
    }

    @Test
    public void navigateDuringAStopOpensTheMapAtThatStop() throws Exception {
        midStop(minutesAgo(3));
        active("MadePickup");
        // During a stop, the navigate button aims at the middle stop that midStop added, not the
        // pickup.
        tap(R.id.cj_direction_type22);
        Intent map = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:40.7003,-74.017?q=12%20Harbor%20Rd%2C%20Springfield", map.getData().toString());
    }
}
