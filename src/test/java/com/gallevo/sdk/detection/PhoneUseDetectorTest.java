/*
 * Feeds an 80 s drive through the host between starting and stopping event detection: motion
 * samples at 5 Hz and GPS fixes at 1 Hz. It then checks that the phone use detector stored exactly
 * one PhoneUse event. That event's start and end must fall around the handled span of 30 s to 50
 * s.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.detection.TripManager;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Motion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneUseDetectorTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_phoneuse_v1", TripEventType.PhoneUse)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * An 80 s drive at 15 m/s with the phone held still, but handled from 30 s to 50 s (shaking gyroscope, rolled
     * back and forth, turned about changing axes): the phone use detector stores that span as one PhoneUse event.
     */
    @Test
    public void handlingThePhoneDuringADriveIsOnePhoneUseEvent() throws Exception {
        TripManager trips = host.tripManager();
        // Starting ten minutes back keeps the whole 80 s drive in the past.
        long start = Clock.now() - 600_000;
        TripSdkHost.onWorker(() -> trips.startEventDetection(start));
        double rollDegrees = 5;
        for (int i = 0; i < 400; i++) {
            // Samples 150 to 249, at 200 ms each, cover 30 s to 50 s; k counts from 0 within that
            // span.
            boolean inUse = i >= 150 && i < 250;
            int k = i - 150;
            Motion motion = new Motion();
            motion.timestamp = start + i * 200L;
            motion.accelerationZ = 9.81;
            motion.pitch = 0.1;
            motion.quaternionW = 1;
            if (inUse) {
                // All three gyroscope axes flip between +0.5 and -0.5 on every sample.
                motion.gyroscopeX = motion.gyroscopeY = motion.gyroscopeZ = k % 2 == 0 ? 0.5 : -0.5;
                // Roll rises 20° per sample for ten samples and falls for the next ten, a 2 s
                // swing, starting from 5°.
                rollDegrees += k % 20 < 10 ? 20 : -20;
                // Orientation cycles every three samples through identity, a turn about x and a
                // turn about y. cos(0.25) and sin(0.25) form a unit quaternion for a 0.5 rad
                // rotation.
                motion.quaternionW = k % 3 == 0 ? 1 : Math.cos(0.25);
                motion.quaternionX = k % 3 == 1 ? Math.sin(0.25) : 0;
                motion.quaternionY = k % 3 == 2 ? Math.sin(0.25) : 0;
            }
            motion.roll = Math.toRadians(rollDegrees);
            host.motion(motion);
            // On every fifth sample, once per second, a GPS fix moves 15 m north, matching the 15
            // m/s speed.
            if (i % 5 == 0) host.gps(motion.timestamp, 40.70 + 15 * i / 5 / 111_320.0, -74.0, 15, 0);
        }
        TripSdkHost.onWorker(() -> trips.stopEventDetection(start + 80_000));

        List<Event> uses = TripSdkHost.onWorker(() -> host.store().getEventsByType(start, start + 80_000, TripEventType.PhoneUse, -1));
        assertEquals(1, uses.size());
        // The start may fall 1 s before to 3 s after the 30 s mark, and the end 2 s before to 3 s
        // after the 50 s mark.
        assertTrue(uses.get(0).timestamp >= start + 29_000 && uses.get(0).timestamp <= start + 33_000);
        assertTrue(uses.get(0).timestampEnd >= start + 48_000 && uses.get(0).timestampEnd <= start + 53_000);
    }
}
