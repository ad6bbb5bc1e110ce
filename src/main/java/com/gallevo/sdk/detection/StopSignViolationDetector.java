/*
 * While active, passes each GPS point to the trip processor, or into a sliding buffer when none is
 * set. It also makes sure a StopSignsGrid exists for the whole-degree latitude/longitude cell the
 * point falls in. Each cell's grid is created once, then loaded or fetched through the scheduler
 * with the SDK key from stored configuration, and reported back through StopSignGridCallback.
 * onTimeUpdate ends and releases the trip processor and switches the detector off.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.detection.CentralDataStore;
import app.detection.CoroutineRunner;
import app.detection.SlidingTimeWindow;
import app.detection.TripEventHandler;
import app.detection.SdkPreferences;
import app.trip.SdkConfiguration;
import app.util.SdkUtils;

import com.gallevo.sdk.cdetectorlib.CTripProcessor;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class StopSignViolationDetector extends TripEventHandler {

    public final Context context;

    public final String driverId;

    public final CoroutineRunner scheduler;

    /**
     * Holds points that arrive while tripProcessor is still null.
     */
    public final SlidingTimeWindow<GPS> gpsBuffer;

    /**
     * Holds at most one grid per cell, since onGps adds one only for a cell no existing grid
     * covers.
     */
    public final ArrayList<StopSignsGrid> stopCandidates;

    /**
     * Cleared by onTimeUpdate. Nothing here sets it again, so later GPS points are ignored.
     */
    public boolean active;

    public TripProcessor tripProcessor;

    public StopSignViolationDetector(@NonNull Context context,
            @NonNull String driverId,
            @NonNull CoroutineRunner scheduler,
            @NonNull CentralDataStore dataStore,
            long tripStartTimestamp,
            boolean enableReplay) {
        super(dataStore, tripStartTimestamp, enableReplay);
        this.context = context;
        this.driverId = driverId;
        this.scheduler = scheduler;

        gpsBuffer = new SlidingTimeWindow<GPS>(120, GPS.class);
        stopCandidates = new ArrayList<StopSignsGrid>();
        active = true;
    }

    public final void logMessage(String methodName, String msg) {
        SdkUtils.logMessage("StopSignViolationDetector", methodName, Log.DEBUG, msg, new Object[0]);
    }

    @Override
    public void onGps(@NonNull GPS gps) {
        if (active) {
            TripProcessor tripProcessor = this.tripProcessor;
            if (tripProcessor == null) {
                gpsBuffer.add(gps);
            } else {
                tripProcessor.processGps(gps);
            }

            ArrayList<StopSignsGrid> candidates = this.stopCandidates;
            // set when a known candidate already covers the grid cell of this point
            boolean covered = false;
            if (!(candidates instanceof Collection) || !candidates.isEmpty()) {
                Iterator it = candidates.iterator();
                while (it.hasNext()) {
                    StopSignsGrid grid = (StopSignsGrid) it.next();
                    // Cells are whole degrees from Math.floor, which rounds negative values down:
                    // latitude 37.8 and longitude −122.4 fall in cell (37, −123).
                    boolean equal = grid.gridLat == ((long) Math.floor(gps.latitude))
                            && grid.gridLong == ((long) Math.floor(gps.longitude));
                    if (equal) {
                        covered = true;
                        break;
                    }
                }
            }
            if (!covered) {
                StopSignsGrid candidate = new StopSignsGrid(gps, driverId);
                // The candidate is added before the configuration check. With no configuration it
                // stays in the list without a load, and that cell is not tried again.
                stopCandidates.add(candidate);

                SdkPreferences prefs = SdkPreferences.getInstance(context);
                SdkConfiguration coreConfig = prefs.getConfiguration();
                if (coreConfig != null) {
                    String sdkKey = coreConfig.sdkKey;
                    Context context = this.context;
                    CentralDataStore centralDataStore = dataStore;
                    candidate.loadOrFetch(context, centralDataStore.pointBuilder,
                            scheduler, sdkKey, new StopSignGridCallback(this, candidate));
                    return;
                }
                // Reached only when no SDK configuration is stored.
                throw new NullPointerException();
            }
        }
    }

    @Override
    public void onMotion(@NonNull Motion point) {

    }

    @Override
    public void onTimeUpdate(long timestamp) {
        TripProcessor tripProcessor = this.tripProcessor;
        if (tripProcessor != null) {
            // The trip is ended with DriveTimeout before the native object is deleted. The field
            // is then cleared, so no later call reaches the deleted processor.
            tripProcessor.endTrip(timestamp, null, TripStopReason.DriveTimeout);
        }
        CTripProcessor tripProcessorV2 = this.tripProcessor;
        if (tripProcessorV2 != null) {
            tripProcessorV2.delete();
        }
        this.tripProcessor = null;
        active = false;
        stopCandidates.clear();
    }
}
