package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.SignalLevel;
import app.detection.TripManager;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;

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
     * A run at 15 m/s through the stop sign at Main St and Harbor, then a stop at the sign at Main St and Broad:
     * the detector fetches the stop signs of the grid cell the trip enters, decrypts them with the driver id and
     * hands them with the trip's fixes to its trip processor, which judges the run a violation (stored as the
     * trip's one StopSignViolation event, at the sign) and the stop none.
     */
    @Test
    public void aRunThroughAStopSignIsOneViolationAndAStopIsNone() throws Exception {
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

        // metres past the sign at Main St and Broad, and the speed there: slowing to a stop at the sign
        double[][] stop = {{-45, 15}, {-30, 10}, {-18, 5}, {-8, 2}, {0, 0}, {0, 0}, {5, 2}, {15, 6}, {30, 10}, {50, 14}};
        for (int i = 0; i < stop.length; i++) {
            double offset = stop[i][0] / Math.sqrt(2) / 111_320.0;
            host.gps(start + 30_000 + i * 1000L, 40.7128 + offset, -74.0060 + offset * 1.32, stop[i][1], 45);
        }
        TripSdkHost.onWorker(() -> trips.stopEventDetection(start + 45_000));
        assertEquals(null, detector.tripProcessor);

        List<Event> violations = TripSdkHost.onWorker(() ->
                host.store().getEventsByType(start, start + 60_000, TripEventType.StopSignViolation, -1));
        assertEquals(1, violations.size());
        Event violation = violations.get(0);
        assertEquals(start + 9_000, violation.timestamp);
        assertEquals(start + 11_000, violation.timestampEnd);
        assertEquals(40.7070, violation.latitudeStart, 0.0002);
        assertEquals(-74.0110, violation.longitudeStart, 0.0002);
        assertEquals(SignalLevel.HIGH.value, violation.severity);
        assertTrue(violation.data.contains("stop-main-harbor"));
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
