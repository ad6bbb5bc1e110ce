/*
 * Tests the hard-brake detector with two synthetic drives on one host. drive starts event
 * detection, feeds motion and GPS, stops detection, and returns the HardBrake events stored in
 * that drive's window. The second drive begins 120 s after the first, which has already ended at
 * 55 s. The two query windows therefore never overlap.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.TripManager;

import com.gallevo.sdk.data.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HardBrakeDetectorTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_hard_brake_v1", TripEventType.HardBrake)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A trip at 20 m/s that brakes to a stop 40 s in: at 8 m/s² it is one hard brake, stored with its
     * severity and place; at 1.5 m/s² it is none.
     */
    @Test
    public void sharpDecelerationIsOneHardBrakeAndGentleOneIsNone() throws Exception {
        TripManager trips = host.tripManager();
        // Starting ten minutes back keeps both drives in the past, since the second one ends at
        // start + 175 s.
        long sharpStart = Clock.now() - 600_000;
        List<Event> sharp = drive(trips, sharpStart, 8.0);
        assertEquals(1, sharp.size());
        Event brake = sharp.get(0);
        assertEquals(TripEventType.HardBrake, brake.eventType);
        assertEquals("sdk_hard_brake_v1", brake.eventDetectorId);
        // Braking begins after second 40, so the event is expected between 39 s and 44 s into the
        // drive.
        assertTrue(brake.timestamp >= sharpStart + 39_000 && brake.timestamp <= sharpStart + 44_000);
        // Expected latitude: 40 s × 20 m/s = 800 m, at 111,320 m per degree ≈ 40.7072. The 0.0005°
        // tolerance allows roughly two seconds of travel either way.
        assertEquals(40.70 + 20 * 40 / 111_320.0, brake.latitudeStart, 0.0005);
        assertTrue(brake.data.contains("magnitude_mps2"));

        assertEquals(0, drive(trips, sharpStart + 120_000, 1.5).size());
    }

    /** 55 s of GPS (1 Hz) and motion (5 Hz) northwards, braking at the given rate from 40 s on. */
    private List<Event> drive(TripManager trips, long start, double deceleration) throws Exception {
        TripSdkHost.onWorker(() -> trips.startEventDetection(start));
        double latitude = 40.70;
        double speed = 20;
        for (int second = 0; second <= 55; second++) {
            // Braking starts at second 41 and stops once speed reaches 0. At 8 m/s², speed goes 20
            // → 12 → 4 → 0 over three seconds. At 1.5 m/s², it reaches 0 at second 54.
            double braking = second > 40 && speed > 0 ? deceleration : 0;
            // Five motion samples per second, 200 ms apart, carry the deceleration as a negated
            // value.
            for (int tick = 0; tick < 5; tick++) host.motion(start + second * 1000L + tick * 200L, 0, -braking);
            speed = Math.max(0, speed - braking);
            // Latitude advances by the metres travelled in that second divided by 111,320 m per
            // degree, so the GPS track matches the speed.
            latitude += speed / 111_320.0;
            host.gps(start + second * 1000L, latitude, -74.0, speed, 0);
        }
        TripSdkHost.onWorker(() -> trips.stopEventDetection(start + 55_000));
        return TripSdkHost.onWorker(() -> host.store().getEventsByType(start, start + 60_000, TripEventType.HardBrake, -1));
    }
}
