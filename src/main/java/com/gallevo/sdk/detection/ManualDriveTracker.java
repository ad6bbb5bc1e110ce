package com.gallevo.sdk.detection;

import app.detection.SlidingTimeWindow;
import app.util.SdkUtils;

import com.gallevo.sdk.data.GPS;

import java.util.LinkedList;

/**
 * Collects the fixes of a manual drive that has not started moving yet. The buffer keeps the last
 * windowSizeSeconds of fixes, and the displacement is measured across them.
 */
public class ManualDriveTracker {

    public final int windowSizeSeconds = 60;
    public final long startTimestamp;
    // -1 until the first fix arrives.
    public long latestTimestamp = -1L;
    public final SlidingTimeWindow<GPS> gpsBuffer =
            new SlidingTimeWindow<GPS>(windowSizeSeconds, GPS.class);

    public ManualDriveTracker(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void addGpsPoint(GPS gps) {
        gpsBuffer.add(gps);
        latestTimestamp = gps.timestamp;
    }

    /**
     * Metres between the oldest and the newest buffered fix; 0 with fewer than two fixes.
     */
    public double getDisplacement() {
        LinkedList<GPS> points = gpsBuffer.getDataPoints();
        if (points.size() < 2) {
            return 0.0;
        }
        GPS first = points.getFirst();
        GPS last = points.getLast();
        return SdkUtils.distance(first.latitude, first.longitude, last.latitude, last.longitude);
    }
}
