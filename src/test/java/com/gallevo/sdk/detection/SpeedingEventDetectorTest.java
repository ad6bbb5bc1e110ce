package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.CentralDataStore;
import app.detection.TripAnalyzerTask;
import app.detection.TripManager;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;

import kotlinx.coroutines.JobKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeedingEventDetectorTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_speeding_v1", TripEventType.OverSpeeding)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A finished 2-minute drive at 25 m/s with 40 s at 38 m/s (85 mph) and a 10 s burst at 38 m/s: the upload
     * job's analysis replays the trip through the speeding detector, which stores the long stretch above 75 mph
     * as one OverSpeeding event and the burst, 15 s or shorter, as none.
     */
    @Test
    public void aLongStretchAbove75MphIsOneSpeedingEventAndAShortBurstNone() throws Exception {
        CentralDataStore store = host.store();
        Trip trip = new Trip();
        trip.timestamp = Clock.now() - 3_600_000;
        trip.timestampEnd = trip.timestamp + 119_000;
        trip.distance = 3_400;
        trip.tripTypeV2 = TripType.Drive;
        trip.tripStartReason = TripStartReason.Auto;
        trip.state = Trip.TripState.ENDED;
        double latitude = 40.60;
        for (int second = 0; second < 120; second++) {
            double speed = (second >= 30 && second < 70) || (second >= 90 && second < 100) ? 38 : 25;
            latitude += speed / 111_320.0;
            host.gps(trip.timestamp + second * 1000L, latitude, -73.80, speed, 0);
        }
        // the trail the trip processor saved during the drive
        TripTrail first = new TripTrail();
        first.timestamp = trip.timestamp;
        first.latitude = 40.60;
        first.longitude = -73.80;
        TripSdkHost.onWorker(() -> {
            store.savePoint(trip);
            store.savePoint(first);
            store.flushPending(true);
        });

        FutureTask<Void> analysis = new FutureTask<>(() -> new TripAnalyzerTask(host.context, store, JobKt.Job(null)).run(), null);
        new Thread(analysis).start();
        analysis.get(60, TimeUnit.SECONDS);

        List<Event> speeding = TripSdkHost.onWorker(() ->
                store.getEventsByType(trip.timestamp, trip.timestampEnd, TripEventType.OverSpeeding, -1));
        assertEquals(1, speeding.size());
        Event event = speeding.get(0);
        assertTrue(event.timestamp >= trip.timestamp + 27_000 && event.timestamp <= trip.timestamp + 32_000);
        assertTrue(event.timestampEnd >= trip.timestamp + 67_000 && event.timestampEnd <= trip.timestamp + 72_000);
        assertEquals(40.60 + 25 * 30 / 111_320.0, event.latitudeStart, 0.001);
        assertEquals(85, new JSONObject(event.data).getDouble("max_user_speed_mph"), 1);
    }

    /**
     * Two finished 1-minute drives in the county (posted limit 88 km/h), at 20 m/s and then at 38 m/s, whose
     * trails the drive's trip processor made from their fixes: once the analysis of the first has added the speeding
     * detector to its trip processor, the analysis of the second asks the SDK server for the posted limits at its
     * trail's speed limit points and keeps them; the second drive gets its speeding event and the first none.
     */
    @Test
    public void aDriveAboveThePostedLimitGetsItsSpeedingEventAndOneUnderItNone() throws Exception {
        CentralDataStore store = host.store();
        TripManager trips = host.tripManager();
        TripSdkHost.onWorker(() -> trips.startEventDetection(Clock.now() - 7_200_000));
        Trip under = finishedDrive(trips, Clock.now() - 7_200_000, 20);
        Trip above = finishedDrive(trips, Clock.now() - 3_600_000, 38);

        FutureTask<Void> analysis = new FutureTask<>(() -> new TripAnalyzerTask(host.context, store, JobKt.Job(null)).run(), null);
        new Thread(analysis).start();
        analysis.get(60, TimeUnit.SECONDS);

        // the posted limits the SDK server answered for the second drive's trail
        assertEquals(1, TripSdkHost.onWorker(() -> store.queryDataPoints(SpeedLimitDataPoint.class, above.timestamp, above.timestamp, -1)).size());
        assertEquals(0, TripSdkHost.onWorker(() -> store.getEventsByType(under.timestamp, under.timestampEnd, TripEventType.OverSpeeding, -1)).size());
        assertEquals(1, TripSdkHost.onWorker(() -> store.getEventsByType(above.timestamp, above.timestampEnd, TripEventType.OverSpeeding, -1)).size());
    }

    /** A stored drive northwards at the given speed, whose fixes went through the drive's trip processor. */
    private Trip finishedDrive(TripManager trips, long timestamp, double speed) throws Exception {
        Trip trip = new Trip();
        trip.timestamp = timestamp;
        trip.timestampEnd = timestamp + 60_000;
        trip.distance = speed * 60;
        trip.tripTypeV2 = TripType.Drive;
        trip.tripStartReason = TripStartReason.Auto;
        trip.state = Trip.TripState.ENDED;
        TripSdkHost.onWorker(() -> trips.driveDetector.startTrip(timestamp, TripStartReason.Auto, null, false, true, true));
        for (int second = 0; second <= 60; second++)
            host.gps(timestamp + second * 1000L, 40.61 + second * speed / 111_320.0, -73.80, speed, 0);
        TripSdkHost.onWorker(() -> {
            trips.driveDetector.endTrip(trip.timestampEnd, null, TripStopReason.AutoOff);
            host.store().savePoint(trip);
            host.store().flushPending(true);
        });
        return trip;
    }
}
