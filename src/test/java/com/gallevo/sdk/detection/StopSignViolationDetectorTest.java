package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.detection.TripManager;

import com.gallevo.sdk.data.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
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
     * A run at 15 m/s through the stop sign at Main St and Harbor: the detector fetches the stop signs of the grid
     * cell the trip enters for the driver and hands them, with the trip's fixes, to its trip processor; the
     * violation the processor reports there is stored through the SDK's callback as a production event.
     */
    @Test
    public void theFetchedStopSignsAreJudgedAndTheReportedViolationIsStored() throws Exception {
        TripManager trips = host.tripManager();
        long start = Clock.now() - 600_000;
        TripSdkHost.onWorker(() -> trips.startEventDetection(start));
        StopSignViolationDetector detector = (StopSignViolationDetector) trips.eventManager.detectors.get(0);
        double step = 15 / Math.sqrt(2) / 111_320.0;
        for (int second = -10; second <= 10; second++) {
            host.gps(start + (second + 10) * 1000L, 40.7070 + second * step, -74.0110 + second * step * 1.32, 15, 45);
            if (second == -10) waitFor("the stop-sign grid", () -> detector.tripProcessor != null);
        }
        TripSdkHost.onWorker(() -> trips.stopEventDetection(start + 25_000));

        List<SdkServer.Received> fetches = host.server.requests("/v1/stop_signs");
        assertEquals(1, fetches.size());
        assertEquals(TripSdkHost.DRIVER_ID, fetches.get(0).header("X-Request-Token"));
        List<Event> violations = TripSdkHost.onWorker(() ->
                host.store().getEventsByType(start, start + 60_000, TripEventType.StopSignViolation, -1));
        assertEquals(1, violations.size());
        assertEquals(40.7070, violations.get(0).latitudeStart, 0.0003);
        assertTrue(violations.get(0).prod);
    }

    /** A fetched (or stored) grid whose blob is not JSON: the detector goes on with the default, empty stop signs. */
    @Test
    public void aGridBlobThatIsNotJsonFallsBackToTheDefaultStopSigns() throws Exception {
        TripManager trips = host.tripManager();
        TripSdkHost.onWorker(() -> trips.startEventDetection(Clock.now()));
        StopSignViolationDetector detector = (StopSignViolationDetector) trips.eventManager.detectors.get(0);
        StopSignsGrid grid = new StopSignsGrid(0L, 0L, 0L, "<html>".getBytes(StandardCharsets.UTF_8), TripSdkHost.DRIVER_ID);
        TripSdkHost.onWorker(() -> new StopSignGridCallback(detector, grid).onResult(true));
        assertNotNull(detector.tripProcessor);
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
