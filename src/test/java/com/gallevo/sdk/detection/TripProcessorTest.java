package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;

import app.detection.CentralDataStore;
import app.detection.TripAnalyzerTask;
import app.detection.TripManager;

import com.gallevo.sdk.data.TripTrail;

import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TripProcessorTest {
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
     * A drive of 20 fixes driven by the trip manager, whose trip processor hands them back as the trip's trail,
     * and then replayed through another trip processor by the upload job's analysis: the drive's trail in the
     * store is one row per fix.
     */
    @Test
    public void aDriveStoresOneTrailRowPerFix() throws Exception {
        CentralDataStore store = host.store();
        TripManager trips = host.tripManager();
        long start = Clock.now() - 600_000;
        host.onWorkerWithServices(() -> trips.startNewActiveDrive(null, start, TripStartReason.Manual));
        for (int i = 0; i < 20; i++) host.gps(start + i * 1000L, 37.7749 + i * 0.0002, -122.4194, 20, 0);
        host.onWorkerWithServices(() -> trips.stopAndSaveActiveDrive("ManualStop"));

        FutureTask<Void> analysis = new FutureTask<>(() -> new TripAnalyzerTask(host.context, store, JobKt.Job(null)).run(), null);
        new Thread(analysis).start();
        analysis.get(60, TimeUnit.SECONDS);

        List<TripTrail> trail = TripSdkHost.onWorker(() -> store.getTripTrails(start, Clock.now(), -1));
        assertEquals(20, trail.size());
        assertEquals(start, trail.get(0).timestamp);
    }
}
