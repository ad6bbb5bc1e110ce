/*
 * Drives a whole trip through the trip manager, then runs the post-trip analysis by hand and
 * checks its output. The drive is started and stopped on the worker with services, fed GPS fixes
 * every 5 s, and given one hard-brake event. TripAnalyzerTask then runs on its own thread with a
 * 60 s timeout. The checks follow the analysis: one classify request to the SDK server, the trip's
 * state and type, the server model record, the insight scores and the drive_analyzed broadcast.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.detection.CentralDataStore;
import app.detection.TripAnalyzerTask;
import app.detection.TripManager;

import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripInsight;
import com.google.gson.JsonObject;
import com.mivetix.transitdriver.services.MyGallevoBroadcastReceiver;

import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PostTripAnalyzerTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(true, TripSdkHost.detector("sdk_hard_brake_v1", TripEventType.HardBrake)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A drive along Park Ave at 20 m/s, driven by the trip manager, with one hard brake: the upload job's
     * analysis sends the features the drive's trip processor computed to the SDK server's classifier, keeps the
     * trip type and model it answers, scores the trip into its insight, marks it analyzed and tells the app.
     */
    @Test
    public void aFinishedTripIsClassifiedScoredMarkedAnalyzedAndReportedToTheApp() throws Exception {
        CentralDataStore store = host.store();
        TripManager trips = host.tripManager();
        // Starting an hour back leaves room for the 140 s of fixes before now.
        long start = Clock.now() - 3_600_000;
        host.onWorkerWithServices(() -> trips.startNewActiveDrive(null, start, TripStartReason.Manual));
        for (int i = 0; i <= 28; i++)
            host.gps(start + i * 5_000L, 40.7420 + i * 0.00082, -73.9930 + i * 0.00057, 20, 30);
        host.onWorkerWithServices(() -> trips.stopAndSaveActiveDrive("ManualStop"));
        // The trip saved by the manager is looked up by its start timestamp.
        Trip trip = TripSdkHost.onWorker(() -> store.getTrips(start, start, 1)).get(0);
        // The hard brake lies 60 s into the trip, inside the 140 s of fixes. It is flushed so the
        // analysis reads it from the database.
        Event brake = new Event(TripEventType.HardBrake, "sdk_hard_brake_v1", trip.timestamp + 60_000,
                trip.timestamp + 60_000, true, 0, "{}", 40.7549, -73.9840, 40.7549, -73.9840);
        TripSdkHost.onWorker(() -> {
            store.savePoint(brake);
            store.flushPending(true);
        });

        // the upload job runs the analysis on its own thread
        FutureTask<Void> analysis = new FutureTask<>(() -> new TripAnalyzerTask(host.context, store, JobKt.Job(null)).run(), null);
        new Thread(analysis).start();
        // The 60 s timeout fails the test if the analysis hangs, and get rethrows any exception it
        // raised.
        analysis.get(60, TimeUnit.SECONDS);

        List<sdkserver.SdkServer.Received> classify = host.server.requests("/sdk/v1/dvp_classify");
        // Exactly one classify request must reach the server, keyed by the trip timestamp and
        // carrying a non-empty dvp_features object.
        assertEquals(1, classify.size());
        JsonObject request = classify.get(0).json().getAsJsonObject();
        assertEquals(trip.timestamp, request.get("timestamp").getAsLong());
        assertTrue(request.getAsJsonObject("dvp_features").size() > 0);
        Trip analyzed = TripSdkHost.onWorker(() -> store.getTrips(trip.timestamp, trip.timestamp, 1)).get(0);
        assertEquals(Trip.TripState.ANALYZED, analyzed.state);
        assertEquals(TripType.Drive, analyzed.tripTypeV2);
        // Of the trip's DetectorInfo rows, the one from the server environment holds the model the
        // classifier answered with; its id begins with sdkserver-rule.
        DetectorInfo model = TripSdkHost.onWorker(() -> store.queryDataPoints(DetectorInfo.class, trip.timestamp, trip.timestamp, -1))
                .stream().filter(info -> info.modelEnvironment == ModelEnvironment.Server).findFirst().get();
        assertTrue(model.modelId.startsWith("sdkserver-rule"));
        TripInsight insight = TripSdkHost.onWorker(() -> store.queryDataPoints(TripInsight.class, trip.timestamp, trip.timestamp, 1)).get(0);
        // The one hard brake pulls the hard-brake score below 100, while the phone use score, with
        // no such event, stays at 100.
        assertTrue(insight.hardBrakeScore < 100 && insight.phoneUseScore == 100);

        Intent analyzedCallback = null;
        // The last drive_analyzed broadcast is kept; it goes to the app's receiver with the trip
        // timestamp in its data extra.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.gallevo.sdk.drive_analyzed".equals(sent.getAction())) analyzedCallback = sent;
        assertEquals(MyGallevoBroadcastReceiver.class.getName(), analyzedCallback.getComponent().getClassName());
        assertEquals(trip.timestamp, analyzedCallback.getLongExtra("data", -1));
    }
}
