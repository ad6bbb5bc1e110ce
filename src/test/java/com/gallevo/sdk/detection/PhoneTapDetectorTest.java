package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.detection.TripManager;

import com.gallevo.sdk.data.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneTapDetectorTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_phone_tap_v1", TripEventType.PhoneTap)));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * In a drive at 15 m/s, the tap overlay the drive puts on the screen records three taps on it, which the
     * phone tap detector stores as one PhoneTap event at the drive's place.
     */
    @Test
    public void tapsOnTheScreenDuringADriveAreOnePhoneTapEvent() throws Exception {
        TripManager trips = host.tripManager();
        long start = Clock.now();
        // the detectors and the tap overlay, as TripManager starts them for a drive with a phone tap detector
        TripSdkHost.onWorker(() -> {
            trips.startEventDetection(start);
            trips.postDetectorUpdate();
        });
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = trips.stateReceiver.overlayView;
        host.gps(start, 40.7420, -73.9930, 15, 30);

        for (int tap = 0; tap < 3; tap++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        }
        TripSdkHost.onWorker(() -> { });
        long end = Clock.now();
        TripSdkHost.onWorker(() -> trips.stopEventDetection(end));

        List<Event> taps = TripSdkHost.onWorker(() -> host.store().getEventsByType(start, end, TripEventType.PhoneTap, -1));
        assertEquals(1, taps.size());
        assertEquals("{\"tap_count\":3}", taps.get(0).data);
        assertEquals(40.7420, taps.get(0).latitudeStart, 0);
    }
}
