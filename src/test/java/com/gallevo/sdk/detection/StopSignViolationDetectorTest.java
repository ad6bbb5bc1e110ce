package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.TripManager;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StopSignViolationDetectorTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_stop_sign_v1", TripEventType.StopSignViolation)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A run at 15 m/s through the stop sign at Main St and Harbor: the detector fetches the stop signs of the
     * grid cell the trip enters, decrypts them with the driver id and hands them to its trip processor, which
     * gets the trip's fixes. Judging the violation from them is the native trip processor's work (the stand-in
     * has no such model).
     */
    @Test
    public void aRunThroughAStopSignHandsTheCellsStopSignsAndTheFixesToTheTripProcessor() throws Exception {
        TripManager trips = host.tripManager();
        long start = Clock.now() - 600_000;
        TripSdkHost.onWorker(() -> trips.startEventDetection(start));
        StopSignViolationDetector detector = (StopSignViolationDetector) trips.eventManager.detectors.get(0);
        double step = 15 / Math.sqrt(2) / 111_320.0;
        for (int second = -10; second <= 10; second++) {
            host.gps(start + (second + 10) * 1000L, 40.7070 + second * step, -74.0110 + second * step * 1.32, 15, 45);
            if (second == -10) waitFor("the stop-sign grid", () -> detector.tripProcessor != null);
        }

        List<SdkServer.Received> fetches = host.server.requests("/v1/stop_signs");
        assertEquals(1, fetches.size());
        assertEquals(TripSdkHost.DRIVER_ID, fetches.get(0).header("X-Request-Token"));
        List<String> handed = cdetectorlibJNI.stopSignData(detector.tripProcessor.swigCPtr);
        assertEquals(1, handed.size());
        assertTrue(handed.get(0).contains("stop-main-harbor") && handed.get(0).contains("stop-main-broad"));
        assertTrue(detector.tripProcessor.tripActive);

        TripSdkHost.onWorker(() -> trips.stopEventDetection(start + 20_000));
        assertEquals(null, detector.tripProcessor);
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
