/*
 * Tests accident handling inside a drive. The detectors and the trip are started on the worker.
 * Rotation-vector and accelerometer readings are then fed straight into the accident motion
 * manager's sensor listener. Results are checked in three places: the stored events, the motion
 * rows stored beside them, and the broadcasts. One test drives a real impact through the sensors;
 * the other hands two near-collision events to the drive detector's callback to compare low and
 * high confidence.
 */
package com.gallevo.sdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.os.SystemClock;

import app.detection.DrivingEventType;
import app.detection.LocalBroadcasts;
import app.detection.SignalLevel;
import app.detection.TripManager;

import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.Event;
import com.mivetix.transitdriver.services.MyGallevoBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollisionEventHandlerTest {
    private TripSdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new TripSdkHost();
        // The host is configured with a single detector, the accident detector id mapped to
        // Accident events.
        host.setUp(TripSdkHost.config(false, TripSdkHost.detector("sdk_accident_v1", TripEventType.Accident)));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * In a drive, the collision motion manager hands the phone's accelerometer and rotation to the trip processor;
     * a second of ordinary braking raises no accident, and a second of impact, while the rotation goes on, is one
     * accident, stored with the rotation around it, that goes to the app's receiver.
     */
    @Test
    public void anImpactInADriveIsAnAccidentStoredWithItsMotionThatReachesTheAppAndBrakingIsNone() throws Exception {
        TripManager trips = host.tripManager();
        // The trip start lies 10 s in the past, so the query below, which runs from start, covers
        // everything fed afterwards.
        long start = Clock.now() - 10_000;
        // the detectors and the trip processor's trip, as TripManager starts them for a drive
        TripSdkHost.onWorker(() -> {
            trips.startEventDetection(start);
            trips.driveDetector.startTrip(start, TripStartReason.Manual, null, false, true, true);
        });
        // One GPS fix at 15 m/s, a second after the start, gives the drive a place and speed
        // before the impact.
        host.gps(start + 1000, 40.7070, -74.0110, 15, 45);
        // Ten rotation readings, each with a larger first component, fill the rotation history
        // that is later stored around the accident.
        for (int i = 0; i < 10; i++) {
            SensorEvent rotation = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR),
                    new float[]{0.1f * i, 0, 0, 1}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            trips.eventManager.accidentMotionManager.client.onSensorChanged(rotation);
        }

        // accelerometer readings at 100 Hz: a second of braking at 6 m/s², a second of impact at 35 m/s² (a rotation
        // reading every 100 ms) and driving on
        long readings = SystemClock.elapsedRealtimeNanos() + 1_000_000_000L;
        // impactMillis is the sensor time of reading 100, the first impact sample: the start in
        // milliseconds plus 100 × 10 ms, which is 1000 ms.
        long impactMillis = readings / 1_000_000 + 1000;
        // The same sensor time is converted to wall-clock time before and after the feed, because
        // the conversion can move as time passes. The stored crash timestamp must fall between the
        // two results.
        long crashFrom = Clock.fromSensorTimestamp(impactMillis);
        for (int i = 0; i < 210; i++) {
            long nanos = readings + i * 10_000_000L;
            trips.eventManager.accidentMotionManager.client.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                    new float[]{i < 100 ? -6 : i < 200 ? -35 : 0, 0, 9.81f}).setTimestamp(nanos).build());
            // i % 10 == 5 adds a rotation reading on every tenth sample, that is every 100 ms,
            // stamped with that accelerometer reading's time.
            if (i % 10 == 5) trips.eventManager.accidentMotionManager.client.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR),
                    new float[]{0.1f, 0, 0, 1}).setTimestamp(nanos).build());
        }
        long crashTo = Clock.fromSensorTimestamp(impactMillis);

        // The query runs to two seconds past crashTo, so a late-stamped event is still found.
        // Exactly one Accident means the second of braking added none.
        List<Event> stored = TripSdkHost.onWorker(() -> host.store().getEventsByType(start, crashTo + 2000, TripEventType.Accident, -1));
        assertEquals(1, stored.size());
        long crash = stored.get(0).timestamp;
        assertTrue(crash >= crashFrom && crash <= crashTo);
        // Motion rows must exist in the ten seconds before the crash, so the rotation fed around
        // it was stored with the accident.
        assertFalse(TripSdkHost.onWorker(() -> host.store().queryDataPoints(AccidentMotion.class, crash - 10_000, crash, -1)).isEmpty());

        Intent toApp = null;
        // The last broadcast with the accident action is kept; it must be addressed to the app's
        // receiver class.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.gallevo.sdk.accident".equals(sent.getAction())) toApp = sent;
        assertEquals(MyGallevoBroadcastReceiver.class.getName(), toApp.getComponent().getClassName());
        // The receiver runs on the main looper, so the looper is idled before counting the
        // receiver's log lines; exactly one onAccident line is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("GALLEVO_DEBUG").stream().filter(log -> log.msg.equals("onAccident")).count());
    }

    /**
     * A near-accident the trip processor reports is stored whatever its confidence; one of high confidence also
     * keeps the rotation around it and goes out in-process as com.gallevo.sdk.NearAccident, not to the app's
     * accident receiver.
     */
    @Test
    public void aHighConfidenceNearAccidentKeepsItsMotionAndIsBroadcastInProcess() throws Exception {
        TripManager trips = host.tripManager();
        long start = Clock.now();
        TripSdkHost.onWorker(() -> {
            trips.startEventDetection(start);
            trips.driveDetector.startTrip(start, TripStartReason.Manual, null, false, true, true);
        });
        // Near-accidents go out through the in-process local broadcasts, so the receiver is
        // registered there rather than read from the application's broadcast list.
        List<Intent> nearAccidents = new ArrayList<>();
        LocalBroadcasts.getInstance(host.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nearAccidents.add(intent);
            }
        }, new IntentFilter("com.gallevo.sdk.NearAccident"));
        for (int i = 0; i < 10; i++) {
            SensorEvent rotation = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR),
                    new float[]{0.1f * i, 0, 0, 1}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            trips.eventManager.accidentMotionManager.client.onSensorChanged(rotation);
        }

        // The low-confidence event lies 20 s before now and so before the trip start. That is why
        // the stored-event query below starts 30 s before the trip.
        long low = Clock.now() - 20_000;
        long high = Clock.now();
        TripSdkHost.onWorker(() -> {
            // Calling the drive detector's callback directly hands these events in as if the trip
            // processor had reported them.
            trips.driveDetector.callback.saveEvent(nearAccident(low, SignalLevel.LOW));
            trips.driveDetector.callback.saveEvent(nearAccident(high, SignalLevel.HIGH));
        });
        // The extra empty worker task waits for any work the saves queued on the worker, such as
        // the local broadcast.
        TripSdkHost.onWorker(() -> { });

        // Both events are stored whatever their confidence; the query from start minus 30 s
        // reaches the low one at now minus 20 s.
        assertEquals(2, TripSdkHost.onWorker(() -> host.store().getEventsByType(start - 30_000, high, TripEventType.NearAccident, -1)).size());
        assertFalse(TripSdkHost.onWorker(() -> host.store().queryDataPoints(AccidentMotion.class, high - 10_000, high, -1)).isEmpty());
        assertEquals(1, nearAccidents.size());
        // Only the high-confidence event is broadcast. Its intent carries the event as a
        // parcelable extra and the trip's start timestamp.
        assertEquals(high, ((Event) nearAccidents.get(0).getParcelableExtra("DATA_POINT_EXTRA_KEY")).timestamp);
        assertEquals(start, nearAccidents.get(0).getLongExtra("EventTripStartTimestamp", -1));
        // No broadcast in the application list may carry the accident action, so a near-accident
        // never reaches the app's accident receiver.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertFalse("com.gallevo.sdk.accident".equals(sent.getAction()));
    }

    /**
     * Builds a near-collision event tagged with the accident detector id. It takes the given level
     * as its severity, spans zero time at the given timestamp, has a start place and carries empty
     * JSON data.
     */
    private static CEvent nearAccident(long timestamp, SignalLevel confidence) {
        CEvent event = new CEvent();
        event.setEventType(DrivingEventType.NearCollision);
        event.setEventDetectorId("sdk_accident_v1");
        event.setSeverity(confidence);
        event.setTimestamp(timestamp);
        event.setTimestampEnd(timestamp);
        event.setLatitudeStart(40.7070);
        event.setLongitudeStart(-74.0110);
        event.setData("{}");
        return event;
    }
}
