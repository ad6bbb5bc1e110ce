/*
 * Drives the SDK end to end under Robolectric. Each test sets it up through DriveHost in a chosen
 * detection mode and starts a session. It then feeds activity results, location fixes, API calls
 * or broadcasts, and polls the trip state machine, the app's logged callbacks and the stored data.
 * state() follows the chain from the SDK instance to its current detection state, and await()
 * turns a CompletionListener call into a blocking result. Reads of stored data go through
 * host.onWorker. Two tests set GallevoImpl.sInstance to null to act out a process restart.
 */
package app.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import app.trip.OperationResult;
import app.trip.SdkFacade;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.CallbackBroadcaster;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.StartDriveTask;
import com.gallevo.sdk.detection.StopManualDriveTask;
import com.gallevo.sdk.detection.TripEdge;
import com.gallevo.sdk.detection.TripStartReason;
import com.gallevo.sdk.receiver.NoPowerLocationUpdateReceiver;
import com.gallevo.sdk.receiver.WakeupReceiver;
import com.gallevo.sdk.services.TripService;
import com.gallevo.sdk.detection.Clock;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import playservices.PlayServices;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripManagerTest {
    /**
     * Recreated before every test; tearDown stops it.
     */
    private DriveHost host;
    /**
     * Assigned by each test from host.setUp; state() and the data reads go through it.
     */
    private GallevoImpl sdk;

    @Before
    public void setUp() throws Exception {
        host = new DriveHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** An activity result of Google Play's activity recognition (its stand-in), sent to the PendingIntents the SDK registered. */
    private void activity(int type, int confidence, long aheadMillis) {
        // Shifts both the wall-clock time and the elapsed-realtime stamp by the same aheadMillis,
        // so a later activity can be dated ahead of an earlier one.
        PlayServices.deliverActivity(new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(type, confidence)),
                System.currentTimeMillis() + aheadMillis, SystemClock.elapsedRealtime() + aheadMillis));
    }

    /**
     * Returns null until the event recorder, its state machine and its state all exist. waitUntil
     * conditions can then call it before setup finishes and get false instead of a
     * NullPointerException.
     */
    private DetectionState state() {
        TripManager manager = sdk.getEventRecorder();
        TripStateMachine machine = manager == null ? null : manager.stateMachine;
        BaseDetectionState state = machine == null ? null : machine.state;
        return state == null ? null : state.getState();
    }

    private boolean appGot(String callback) {
        // True once any log entry under the app's debug tag has a message exactly equal to the
        // callback name.
        return ShadowLog.getLogsForTag("GALLEVO_DEBUG").stream().anyMatch(log -> log.msg.equals(callback));
    }

    @Test
    public void aShortDriveIsDetectedStoredAndReportedToTheApp() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_ON);
        // the SDK's handler runs its receivers' work only within a session (DispatchHandler)
        GallevoImpl.startSession(host.context, "shift-1");
        // Until the SDK has asked for activity updates, nothing is registered to receive the
        // result sent next.
        host.waitUntil("activity updates asked for", () -> sdk.getTripDetector().updatesActive);

        activity(DetectedActivity.IN_VEHICLE, 100, 0);
        host.waitUntil("maybe in drive", () -> state() == DetectionState.MAYBE_IN_DRIVE);
        // The fixes below are only seen once location updates are connected.
        host.waitUntil("location updates asked for", () -> sdk.getEventRecorder().locationUpdates != null
                && sdk.getEventRecorder().locationUpdates.isConnected);

        // the fused location provider's fixes of a car at 15 m/s heading north
        double latitude = 37.7749;
        // Each round sends four fixes, with up to 16 rounds, and stops as soon as the drive is
        // confirmed. At 15 m/s, fixes 400 ms apart lie 6 m apart, and 6 / 111,320 is that distance
        // in degrees of latitude.
        for (int i = 0; i < 16 && state() != DetectionState.IN_DRIVE; i++) {
            for (int k = 3; k >= 0; k--) {
                // k runs 3, 2, 1, 0, so the fourth argument is 1200, 800, 400 and 0 for the four
                // fixes of a round.
                Location fix = DriveHost.fix(latitude, -122.4194, 15f, k * 400L);
                latitude += 6.0 / 111_320.0;
                PlayServices.deliverLocation(fix);
            }
            // Lets the SDK process the round before the next one is sent.
            host.runFor(1700);
        }
        host.waitUntil("in drive", () -> state() == DetectionState.IN_DRIVE);
        host.waitUntil("the app told of the start", () -> appGot("onDriveStart"));
        // the trip service runs in the foreground with the app's in-drive notification
        host.waitUntil("the in-drive notification", () -> host.services.stream()
                .filter(service -> service instanceof TripService)
                .map(service -> shadowOf(service).getLastForegroundNotification())
                .anyMatch(n -> n != null && "Drive Active.".equals(n.extras.getString(Notification.EXTRA_TEXT))));

        activity(DetectedActivity.STILL, 100, 0);
        // A STILL activity during a drive moves the machine to DRIVE_ENDING rather than ending the
        // trip at once.
        host.waitUntil("drive ending", () -> state() == DetectionState.DRIVE_ENDING);
        // the driver walks off two and a half minutes later (the SDK takes its time from the activity)
        activity(DetectedActivity.ON_FOOT, 90, 151_000L);
        host.waitUntil("the app told of the end", () -> appGot("onDriveEnd"));

        // Runs on the worker thread, where the SDK's stores are used; the range 0 to now covers
        // every stored trip.
        List<Trip> trips = host.onWorker(() -> sdk.getSessionManager().getTrips(0, Clock.now(), -1));
        assertEquals(1, trips.size());
        // The end reason comes from the ON_FOOT activity that ended the drive.
        assertEquals("WalkingActivity", trips.get(0).tripEndReason);
        List<GPS> stored = host.onWorker(() -> sdk.getSessionManager().getGpsPoints(trips.get(0).timestamp, Clock.now(), -1));
        // The GPS points are read from the trip's start to now; at least three of the fixes sent
        // must have been kept.
        assertTrue(stored.size() >= 3);
    }

    /**
     * The one-element array lets the lambda record the result; waitUntil then polls until it is
     * set.
     */
    private OperationResult await(java.util.function.Consumer<app.trip.CompletionListener> call) throws Exception {
        OperationResult[] result = new OperationResult[1];
        call.accept(r -> result[0] = r);
        host.waitUntil("the call's result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void aManualDriveStartsWithItsTrackingIdAndStops() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_OFF);
        GallevoImpl.startSession(host.context, "shift-1");

        // Starts a manual drive under the tracking id "job-100001" through the same callback-task
        // path the app uses.
        assertTrue(await(l -> GallevoImpl.runCallbackTask(new StartDriveTask(l, "job-100001", host.context))).isSuccess());
        host.waitUntil("manual drive", () -> state() == DetectionState.MANUAL_DRIVE
                && sdk.getEventRecorder().activeTrip != null);
        assertEquals("job-100001", sdk.getEventRecorder().activeTrip.trip.trackingId);

        assertTrue(await(l -> GallevoImpl.runCallbackTask(new StopManualDriveTask(l, host.context))).isSuccess());
        host.waitUntil("the app told of the end", () -> appGot("onDriveEnd"));
        List<Trip> trips = host.onWorker(() -> sdk.getSessionManager().getTrips(0, Clock.now(), -1));
        assertEquals(1, trips.size());
        assertEquals("job-100001", trips.get(0).trackingId);
        // Stopping the manual drive clears the tracking id from the preferences.
        assertEquals(null, SdkPreferences.getInstance(host.context).getTrackingId());
    }

    private List<InsurancePeriodEvent> insuranceEvents() throws Exception {
        // Reads all insurance period events in ascending time order, so the assertions below can
        // check them by position.
        return host.onWorker(() -> sdk.getSessionManager()
                .getDataPoints(InsurancePeriodEvent.class, 0, Clock.now(), -1, CentralDataStore.SortOrder.ASC, null));
    }

    @Test
    public void insurancePeriodsOneAndTwoStartedAndStoppedStoreTheirEvents() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.INSURANCE);
        GallevoImpl.startSession(host.context, "shift-1");
        SdkPreferences prefs = SdkPreferences.getInstance(host.context);

        // period 1 (waiting for a job) detects drives automatically, period 2 does not
        assertTrue(await(l -> GallevoImpl.startInsurancePeriodAsync(host.context, Period.Period1, l)).isSuccess());
        // Period 1 gives an effective mode of AUTO_ON, which the next asserts contrast with period
        // 2.
        assertEquals(Period.Period1, prefs.getInsurancePeriod());
        assertEquals(GallevoDriveDetectionMode.AUTO_ON, prefs.getEffectiveDetectionMode());
        assertTrue(await(l -> GallevoImpl.startInsurancePeriodAsync(host.context, Period.Period2, l)).isSuccess());
        assertEquals(Period.Period2, prefs.getInsurancePeriod());
        assertEquals(GallevoDriveDetectionMode.AUTO_OFF, prefs.getEffectiveDetectionMode());
        assertTrue(await(l -> GallevoImpl.stopInsurancePeriodAsync(host.context, l)).isSuccess());

        List<InsurancePeriodEvent> events = insuranceEvents();
        // Four events: switching from period 1 to period 2 stores an End for period 1 before the
        // Start of period 2, and the stop adds period 2's End.
        assertEquals(4, events.size());
        assertEquals(TripEdge.Start, events.get(0).edge);
        assertEquals(Period.Period1, events.get(1).insurancePeriod);
        assertEquals(TripEdge.End, events.get(1).edge);
        assertEquals(Period.Period2, events.get(2).insurancePeriod);
        assertEquals(TripEdge.Start, events.get(2).edge);
        assertEquals(Period.Period2, events.get(3).insurancePeriod);
        assertEquals(TripEdge.End, events.get(3).edge);
        assertEquals(null, prefs.getInsurancePeriod());
    }

    @Test
    public void anInsurancePeriodStartedForAJobDrivesUnderItsIdUntilItStops() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.INSURANCE);
        GallevoImpl.startSession(host.context, "shift-1");

        // A period started for an id begins a manual drive under that id; the next wait shows it.
        assertTrue(await(l -> GallevoImpl.startInsurancePeriodForIdAsync(host.context, "job-100003", Period.Period3, l)).isSuccess());
        host.waitUntil("manual drive", () -> state() == DetectionState.MANUAL_DRIVE
                && sdk.getEventRecorder().activeTrip != null);
        // While the period's drive runs, automatic detection is off.
        assertEquals(GallevoDriveDetectionMode.AUTO_OFF, SdkPreferences.getInstance(host.context).getEffectiveDetectionMode());

        // stopping the period ends its drive
        assertTrue(await(l -> GallevoImpl.stopInsurancePeriodAsync(host.context, l)).isSuccess());
        host.waitUntil("the app told of the end", () -> appGot("onDriveEnd"));
        List<Trip> trips = host.onWorker(() -> sdk.getSessionManager().getTrips(0, Clock.now(), -1));
        assertEquals(1, trips.size());
        assertEquals("job-100003", trips.get(0).trackingId);
        assertEquals(Period.Period3, trips.get(0).insurancePeriod);
        List<InsurancePeriodEvent> events = insuranceEvents();
        // Only period 3's Start and End were stored.
        assertEquals(2, events.size());
        assertEquals(Period.Period3, events.get(1).insurancePeriod);
        assertEquals(TripEdge.End, events.get(1).edge);
    }

    @Test
    public void theDetectionModeSetOffEndsAMaybeDriveAndStartsNoOther() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_ON);
        GallevoImpl.startSession(host.context, "shift-1");
        host.waitUntil("activity updates asked for", () -> sdk.getTripDetector().updatesActive);
        activity(DetectedActivity.IN_VEHICLE, 100, 0);
        host.waitUntil("maybe in drive", () -> state() == DetectionState.MAYBE_IN_DRIVE);

        assertTrue(await(l -> GallevoImpl.setDriveDetectionModeAsync(host.context, GallevoDriveDetectionMode.AUTO_OFF, l)).isSuccess());
        assertEquals(GallevoDriveDetectionMode.AUTO_OFF, SdkPreferences.getInstance(host.context).getEffectiveDetectionMode());
        host.waitUntil("the maybe drive ended", () -> state() != DetectionState.MAYBE_IN_DRIVE);
        // The second IN_VEHICLE result is dated one second ahead, so it is newer than the first.
        activity(DetectedActivity.IN_VEHICLE, 100, 1000);
        // Gives the SDK two seconds in which it could have acted on that result; the assert then
        // checks it did not start a maybe drive.
        host.runFor(2000);
        assertNotEquals(DetectionState.MAYBE_IN_DRIVE, state());
    }

    @Test
    public void fixesOfTheNoPowerLocationFallbackStartAMaybeDrive() throws Exception {
        // Passes DetectionMode.FallbackNoPowerLocation to DriveHost.config, where the other tests
        // pass null.
        sdk = host.setUp(DriveHost.config(DetectionMode.FallbackNoPowerLocation), GallevoDriveDetectionMode.AUTO_ON);
        GallevoImpl.startSession(host.context, "shift-1");

        // the fused provider's fixes of a car at 50 m/s, as its PendingIntent delivers them (at once: the receiver
        // times a fix by its arrival on the wall clock)
        double latitude = 37.7749;
        long last = System.currentTimeMillis();
        // Up to 45 rounds, stopping as soon as a maybe drive starts.
        for (int i = 0; i < 45 && state() != DetectionState.MAYBE_IN_DRIVE; i++) {
            host.runFor(600);
            long now = System.currentTimeMillis();
            // Moves the car by 50 m/s times the wall-clock time since the last fix. For example,
            // 600 ms gives 30 m, which is 30 / 111,320, about 0.00027 degrees of latitude.
            latitude += 50.0 * (now - last) / 1000 / 111_320.0;
            last = now;
            host.context.sendBroadcast(new Intent(host.context, NoPowerLocationUpdateReceiver.class)
                    .putExtra(LocationManager.KEY_LOCATION_CHANGED, DriveHost.fix(latitude, -122.4194, 50f, 0)));
            // Runs the main looper so the broadcast reaches the receiver before the next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.waitUntil("maybe in drive", () -> state() == DetectionState.MAYBE_IN_DRIVE);
    }

    /** The callbacks the SDK keeps until the app's receiver has confirmed them. */
    private int keptCallbacks() {
        // Counts the kept callback rows with the store's own select statement; try-with-resources
        // closes the cursor.
        SdkCallbackDataStore store = GallevoImpl.getInstance(host.context).getSessionManager().auxHelper;
        try (android.database.Cursor cursor = store.db.rawQuery(store.selectAllSql, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aDriveEndTheAppDidNotConfirmIsSentAgainWhenTheAppStarts() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_OFF);
        GallevoImpl.startSession(host.context, "shift-1");
        assertTrue(await(l -> GallevoImpl.runCallbackTask(new StartDriveTask(l, "job-100001", host.context))).isSuccess());
        host.waitUntil("manual drive", () -> state() == DetectionState.MANUAL_DRIVE);
        assertTrue(await(l -> GallevoImpl.runCallbackTask(new StopManualDriveTask(l, host.context))).isSuccess());
        host.waitUntil("the app told of the end", () -> appGot("onDriveEnd"));
        // each callback the app's receiver got is confirmed and no longer kept
        host.waitUntil("the callbacks confirmed", () -> keptCallbacks() == 0);

        // the process died after the SDK kept the drive's end and before the app confirmed it
        Trip trip = host.onWorker(() -> sdk.getSessionManager().getTrips(0, Clock.now(), -1)).get(0);
        host.onWorker(() -> {
            // Stores a TRIP_END callback for the stored trip, built from the SDK service's own
            // trip data, as the SDK would before telling the app.
            sdk.getSessionManager().auxHelper.saveCallback(new TimedEvent(trip.timestamp,
                    ((CallbackBroadcaster) app.util.SdkUtils.getSdkService()).buildTripData(DriveHost.DRIVER_ID, null),
                    EventType.TRIP_END));
            return null;
        });
        // Drops the SDK instance, the in-memory callbacks map and the captured logs. appGot below
        // then only sees a callback sent after the restart.
        GallevoImpl.sInstance = null;
        DriveInfoMapHolder.DriveInfoMap.callbacks.clear();
        ShadowLog.clear();

        // the app starts again and asks the SDK for its settings
        SdkFacade.fetchSettings(host.context, report -> { });
        // fetchSettings on the new start must resend the kept drive end.
        host.waitUntil("the app told of the end again", () -> appGot("onDriveEnd"));
        host.waitUntil("the end confirmed", () -> keptCallbacks() == 0);
    }

    @Test
    public void aStalePartialTripIsCompletedWhenTheProcessStartsAgain() throws Exception {
        sdk = host.setUp(DriveHost.config(null), GallevoDriveDetectionMode.AUTO_ON);
        GallevoImpl.startSession(host.context, "shift-1");
        // A trip begun 30 minutes ago, which is 1,800,000 ms before now.
        long start = Clock.now() - 30 * 60_000L;
        host.onWorker(() -> {
            Trip trip = new Trip();
            trip.timestamp = start;
            // Start and end are equal, so the saved partial trip has no length yet.
            trip.timestampEnd = start;
            trip.tripStartReason = TripStartReason.GoogleActivity;
            sdk.getSessionManager().savePoint(new PartialTrip(trip));
            // Writes the pending point to the database now, so it outlives the instance dropped
            // below.
            sdk.getSessionManager().flushPending(true);
            // The flag tells the next start of the SDK to look for a partial trip.
            sdk.getSharedPreferences().setPartialTripExists(true);
            return null;
        });
        // the process dies and the SDK's wakeup alarm starts it again
        GallevoImpl.sInstance = null;
        // The wakeup broadcast creates a new SDK instance, which finds the flagged partial trip
        // and completes it.
        host.context.sendBroadcast(new Intent(host.context, WakeupReceiver.class));

        host.waitUntil("the app told of the end", () -> appGot("onDriveEnd"));
        List<Trip> trips = host.onWorker(() -> GallevoImpl.getInstance(host.context).getSessionManager().getTrips(0, Clock.now(), -1));
        assertEquals(1, trips.size());
        // The completed trip keeps the partial trip's start time.
        assertEquals(start, trips.get(0).timestamp);
    }
}
