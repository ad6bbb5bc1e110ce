/*
 * Watches passive ("no power") location updates for a possible automatic trip start. Updates are
 * used only when the effective mode is AUTO_ON and the config's detection mode is
 * FallbackNoPowerLocation. Each fresh location becomes a GPS point and is fed to a GpsSpeedFilter
 * whose listener wraps this receiver. The static helpers let other classes drive this receiver.
 * checkMaybeTripStart buffers points and reports a maybe-in-drive state once the buffer shows
 * displacement and enough fast points. It does this on the worker looper, or otherwise by starting
 * the trip service and posting a task.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import app.util.SdkUtils;
import app.detection.ActivityPair;
import app.detection.DetectionState;
import app.detection.GpsSpeedFilter;
import app.detection.SdkBroadcastReceiver;
import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.GallevoImpl;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.GpsBuffer;
import com.gallevo.sdk.detection.NoPowerLocationListener;
import com.gallevo.sdk.detection.NotifyMaybeInDriveTask;
import com.gallevo.sdk.detection.TripStartReason;

import java.util.Iterator;

/**
 * This receiver detects possible trip starts from no power location updates.
 */
public class NoPowerLocationUpdateReceiver extends SdkBroadcastReceiver {

    /**
     * Application context saved on every handled intent and read by notifyMaybeInDrive and
     * checkMaybeTripStart. It is null until the first handleIntent call.
     */
    public Context context;
    public GpsSpeedFilter mLocationProcessor;
    /**
     * Wall-clock time in milliseconds of the last accepted location. Later locations older than
     * this are dropped.
     */
    public long mLastLocationTimestamp = 0;
    public GpsBuffer mGpsBuffer;
    /**
     * In metres per second; 4.0 m/s is 14.4 km/h.
     */
    private static final double SPEED_THRESHOLD_MPS = 4.0;
    /**
     * Compared with a strict greater-than, so at least three points at or above the speed
     * threshold are needed.
     */
    private static final int MIN_NUM_OF_POINTS = 2;

    @Override
    public void onHandleIntent(Context context, Intent intent, boolean executeSyncForOrderedBroadcast) {
        // Nothing is done on the synchronous ordered-broadcast path; locations are processed only
        // through onDispatch.
        if (executeSyncForOrderedBroadcast) {
            return;
        }

        handleIntent(context, intent);
    }

    @Override
    public void onDispatch(Context context, Intent intent) {
        // Skipped while the service is ready.
        if (isServiceReady(context)) {
            return;
        }

        handleIntent(context, intent);
    }

    public final void handleIntent(Context context, Intent intent) {
        this.context = context.getApplicationContext();

        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        DetectionMode detectionMode = SdkUtils.getDetectionMode(sdkPreferences.getSdkConfig()
                                                                              .tripDetection);
        boolean autoModeEnabled =
                (sdkPreferences.getEffectiveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON &&
                        detectionMode == DetectionMode.FallbackNoPowerLocation);

        if (!autoModeEnabled) {
            return;
        }

        Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
        if (location == null) {
            return;
        }

        // Elapsed-realtime nanoseconds are divided by 1,000,000 to get milliseconds, then
        // converted to wall-clock time so they can be compared with Clock.now().
        long timestamp = Clock.elapsedRealtimeToWallClock(
                location.getElapsedRealtimeNanos() / 1000000L);
        long currentTimestamp = Clock.now();
        // With now = 10000, a location at 8500 is kept; 7900 is too old (2100 > 2000) and 10100
        // lies in the future.
        if (timestamp < mLastLocationTimestamp ||
                timestamp > currentTimestamp ||
                currentTimestamp - timestamp > 2000L) {
            // throw away locations older than the last one, in the future or too old
            return;
        }
        mLastLocationTimestamp = timestamp;

        GPS.Builder gpsBuilder = new GPS.Builder();
        gpsBuilder.timestamp = timestamp;
        // Altitude, bearing and accuracy are truncated to ints. Course, accuracy and raw speed are
        // set only when the Location has them.
        gpsBuilder.altitude = Double.valueOf(location.getAltitude()).intValue();
        gpsBuilder.latitude = location.getLatitude();
        gpsBuilder.longitude = location.getLongitude();
        if (location.hasBearing()) {
            gpsBuilder.course = Float.valueOf(location.getBearing()).intValue();
        }
        if (location.hasAccuracy()) {
            gpsBuilder.horizontalAccuracy = Float.valueOf(location.getAccuracy()).intValue();
        }
        if (location.hasSpeed()) {
            gpsBuilder.rawSpeed = location.getSpeed();
        }

        // The speed filter is created once per receiver instance and reused for later locations.
        if (mLocationProcessor == null) {
            mLocationProcessor = new GpsSpeedFilter(new NoPowerLocationListener(this));
        }
        mLocationProcessor.onLocation(gpsBuilder.build());

        SdkUtils.log("NoPowerLocationUpdateReceiver", "handleIntent", Log.VERBOSE, location.toString(),
                     new Object[0]);
    }

    public final void notifyMaybeInDrive() {
        // Returns silently when no GallevoImpl instance is available. Otherwise it logs a
        // MAYBE_IN_DRIVE detection state with NoPowerLocationDisplacement as the start reason.
        GallevoImpl gallevoImpl = GallevoImpl.getInstance(context);
        if (gallevoImpl == null) {
            return;
        }

        gallevoImpl.logEvent(4,
                              DetectionState.MAYBE_IN_DRIVE,
                              null,
                              new ActivityPair(TripStartReason.NoPowerLocationDisplacement));
        if (!isServiceReady(context)) {
            gallevoImpl.logEvent(4,
                                  DetectionState.MAYBE_IN_DRIVE,
                                  null,
                                  new ActivityPair(TripStartReason.NoPowerLocationDisplacement));
        }
    }

    public static void notifyMaybeInDrive(NoPowerLocationUpdateReceiver receiver) {
        receiver.notifyMaybeInDrive();
    }

    public static Context getContext(NoPowerLocationUpdateReceiver receiver) {
        return receiver.context;
    }

    public static void checkMaybeTripStart(NoPowerLocationUpdateReceiver receiver, GPS gps) {

        // The buffer is created lazily, seeded with the timestamp of the first point it receives.
        if (receiver.mGpsBuffer == null) {
            receiver.mGpsBuffer = new GpsBuffer(gps.timestamp);
        }

        receiver.mGpsBuffer.add(gps);

        boolean possibleTripStart = false;

        // Speeds are counted only once the buffer reports displacement.
        if (receiver.mGpsBuffer.hasDisplacement()) {

            Iterator<GPS> iterator = receiver.mGpsBuffer.getGpsPoints().iterator();

            int numbOfSpeedPoints = 0;
            while (iterator.hasNext()) {

                GPS point = iterator.next();
                if (point.estimatedSpeed >= SPEED_THRESHOLD_MPS) {
                    // Pre-increment plus a strict comparison means the third qualifying point
                    // decides. Speeds 5, 3, 4.5, 6 give counts 1, 1, 2, 3, so a start is flagged
                    // at the fourth point.
                    if (++numbOfSpeedPoints > MIN_NUM_OF_POINTS) {
                        possibleTripStart = true;
                        break;
                    }
                }
            }

            if (!possibleTripStart) {
                SdkUtils.log("NoPowerLocationUpdateReceiver", "isMaybeTripStart", Log.DEBUG,
                             "Trip not started despite displacement as only %d speed points",
                             new Object[]{Integer.valueOf(numbOfSpeedPoints)});
            }
        }

        if (possibleTripStart) {
            // On the worker looper the state is reported at once. Elsewhere the trip service is
            // started and the report is posted as a task, but only if the service is not already
            // running.
            if (Looper.myLooper() == ThreadHandlers.getWorkerLooper()) {
                SdkUtils.log("NoPowerLocationUpdateReceiver", "doTripDetection", Log.DEBUG,
                             "Detected potential auto trip using NoPowerUpdate", new Object[0]);
                receiver.notifyMaybeInDrive();
            } else {
                if (!SdkUtils.tripServiceRunning) {
                    SdkUtils.startTripService(receiver.context, 4);
                    ThreadHandlers.postToHandler(receiver.context,
                                                 new NotifyMaybeInDriveTask(receiver));
                }
            }
        }
    }
}
