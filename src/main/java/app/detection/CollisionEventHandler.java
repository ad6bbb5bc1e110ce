/*
 * Keeps recent raw accelerometer and motion samples in two sliding windows. When an accident or
 * near-accident event arrives, saveDataOnAccident stores the samples within ten seconds either
 * side of the event and then sends a notice. An accident flagged prod becomes an AccidentInfo
 * report handed to the SDK service's callback broadcaster. A near-accident goes out as a local
 * broadcast intent carrying the event, its data and the trip start time. Samples are saved only if
 * they are in the buffers when saveDataOnAccident runs.
 */
package app.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.detection.CallbackBroadcaster;
import com.gallevo.sdk.detection.DetectorManager;
import com.gallevo.sdk.detection.TripEventType;

import app.trip.AccidentInfo;
import app.trip.GeoLocation;
import app.util.SdkUtils;

import java.util.concurrent.TimeUnit;

public class CollisionEventHandler {
    /**
     * Half-width of the save window: for an event at 100000 ms, samples stamped 90000 to 110000 ms
     * are saved.
     */
    public static final long ACCIDENT_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(10);

    public Context context;
    public CentralDataStore dataStore;
    /**
     * Read only by saveDataOnAccident, which selects the samples around an event time.
     */
    public SlidingTimeWindow<AccidentRawAccelerometer> rawAccelerometerBuffer =
            new SlidingTimeWindow<>(150, AccidentRawAccelerometer.class);
    public SlidingTimeWindow<AccidentMotion> motionBuffer =
            new SlidingTimeWindow<>(150, AccidentMotion.class);

    public CollisionEventHandler(final CentralDataStore dataStore, final Context context) {
        this.dataStore = dataStore;
        this.context = context;
    }

    /**
     * Saves data received when an accident is detected.
     *
     * @param event the accident or nearAccident event
     */
    public void saveDataOnAccident(final Event event, final long tripStartTimestamp) {
        final long timestamp = event.timestamp;
        SdkUtils.logMessage("CollisionEventHandler", "saveDataOnAccident", Log.DEBUG, "Saving accident data");
        // Both bounds are inclusive (true, true), so a sample exactly ten seconds from the event
        // is still saved.
        for (final AccidentRawAccelerometer rawAccelerometer : rawAccelerometerBuffer.getBetweenWithBounds(
                timestamp - ACCIDENT_WINDOW_MILLIS, timestamp + ACCIDENT_WINDOW_MILLIS, true, true)) {
            dataStore.savePoint(rawAccelerometer);
        }
        for (final AccidentMotion accidentMotion : motionBuffer.getBetweenWithBounds(
                timestamp - ACCIDENT_WINDOW_MILLIS, timestamp + ACCIDENT_WINDOW_MILLIS, true, true)) {
            dataStore.savePoint(accidentMotion);
        }
        // Flushes the queued points before either notice below is sent, so saving always comes
        // first.
        dataStore.flushPending(true);

        // An accident not flagged prod, and any other event type, is saved but produces no notice.
        if (event.eventType == TripEventType.Accident && event.prod) {
            // hand off accidents to CallbackBroadcaster
            AccidentInfo report = buildAccidentReport(context, event, tripStartTimestamp);
            Context appContext = context;
            // The SDK service object is cast to CallbackBroadcaster to deliver the report.
            CallbackBroadcaster notifier = (CallbackBroadcaster) SdkUtils.getSdkService();
            notifier.broadcastAccident(appContext, report);
        } else if (event.eventType == TripEventType.NearAccident) {
            // hand off near-accidents to the App via LocalBroadcasts
            final String action = DetectorManager.intentAction(event.eventType);
            final Intent intent = new Intent(action);
            // The receiving app reads the event, trip start and event data back by these extra
            // keys.
            intent.putExtra("DATA_POINT_EXTRA_KEY", event);
            intent.putExtra("EventTripStartTimestamp", tripStartTimestamp);
            intent.putExtra("EVENT_DATA_EXTRA_KEY", event.data);
            Context appContext = context;
            LocalBroadcasts.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * Helper method to build an AccidentReport
     *
     * @param context            the context
     * @param event              the AccidentEvent
     * @param tripStartTimestamp trip start timestamp
     * @return the accident report
     */
    public static AccidentInfo buildAccidentReport(final Context context, final Event event,
                                                    final long tripStartTimestamp) {
        final SdkPreferences settings = SdkPreferences.getInstance(context);
        final AccidentInfo report = new AccidentInfo();
        // The trip start timestamp doubles as the report id: a trip starting at 123456 ms gives
        // the id "123456".
        report.id = Long.valueOf(tripStartTimestamp).toString();
        report.location = new GeoLocation(event.latitudeStart, event.longitudeStart);
        report.timestampMillis = event.timestamp;
        // The details and summary fields carry the session and tracking ids stored in preferences.
        report.details = settings.getSessionId();
        report.summary = settings.getTrackingId();
        // Confidence is derived from the event's numeric severity through its SignalLevel.
        report.confidence = EventManagerUtil.toAccidentConfidence(SignalLevel.fromValue(event.severity));
        report.source = EventManagerUtil.getAccidentIdFromEvent(event);
        return report;
    }
}
