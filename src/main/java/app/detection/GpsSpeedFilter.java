/*
 * Smooths GPS fixes into speed estimates in two median-filter stages, each over sliding windows of
 * size 7. The first stage takes accepted fixes and estimates the centre fix's speed from ten
 * point-to-point speeds around it. It pairs that estimate with the median of the three raw speeds
 * around the centre. The second stage buffers those samples and, once 7 are held, emits the centre
 * one through the listener with a median position. Rejected fixes go to the listener at once,
 * flagged false and with no speed.
 */
package app.detection;

import app.util.SdkUtils;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GpsSpeedFilter {
    public FilterListener listener;
    public boolean historySeeded = false;
    public boolean filterSeeded = false;

    public GPS lastLocation;

    public SlidingPointsWindow<Double> speedEstimates;
    public SlidingPointsWindow<Double> longitudes;
    public SlidingPointsWindow<Double> latitudes;
    public SlidingPointsWindow<Double> averageSpeeds;
    public SlidingPointsWindow<Double> rawSpeeds;
    public SlidingPointsWindow<GPS> gpsWindow;
    public SlidingPointsWindow<GPS> locations;

    public interface FilterListener {
        void onSpeedEstimate(LocationSnapshot locationSnapshot, boolean z);
    }

    /**
     * Speed between two history entries, computed as distance divided by elapsed seconds (the
     * timestamp gap divided by 1000). Returns 0 when an index is out of range or an entry is null,
     * and -1 when both fixes share a timestamp.
     */
    public static double computeSpeed(int from, int to, List<GPS> gpsHistory) {
        double distance;
        if (Math.min(from, to) >= 0 && Math.max(from, to) < gpsHistory.size()) {
            GPS fromPoint = gpsHistory.get(from);
            GPS toPoint = gpsHistory.get(to);
            if (fromPoint != null && toPoint != null) {
                distance = SdkUtils.distance(fromPoint.latitude, fromPoint.longitude, toPoint.latitude, toPoint.longitude);
                double time_delta = Math.abs(toPoint.timestamp - fromPoint.timestamp) / 1000.0;
                if (time_delta > 0.0d) {
                    return distance / time_delta;
                }
                return -1.0d;
            }
        }
        return 0.0d;
    }

    public void initWindows() {
        this.rawSpeeds = new SlidingPointsWindow<>( 7, Double.class);
        this.gpsWindow = new SlidingPointsWindow<>( 7, GPS.class);
        this.speedEstimates = new SlidingPointsWindow<>( 7, Double.class);
        this.latitudes = new SlidingPointsWindow<>( 7, Double.class);
        this.longitudes = new SlidingPointsWindow<>( 7, Double.class);
        this.averageSpeeds = new SlidingPointsWindow<>( 7, Double.class);
        this.locations = new SlidingPointsWindow<>( 7, GPS.class);
    }

    public GpsSpeedFilter( FilterListener filterListener) {
        this.listener = filterListener;
        initWindows();
    }

    private static class FilterSample {
        public double averageSpeed;
        public GPS location;
        public double speed;

        public FilterSample() {
        }
    }

    public void onLocation(GPS gps) {
        double filteredSpeed;
        double averageSpeed;
        boolean z = false;

        // A fix is accepted only when its horizontal accuracy is at most 65 and it arrives at
        // least 500 after the last accepted fix, or is the first one. For example, a fix 300 after
        // the last accepted one is passed on unfiltered.
        if (gps.horizontalAccuracy > 65) {
        } else if (this.lastLocation == null || gps.timestamp - this.lastLocation.timestamp >= 500) {
            z = true;
        }
        if (!z) {
            LocationSnapshot snapshot = new LocationSnapshot();
            snapshot.timestamp = gps.timestamp;
            snapshot.gps = gps;

            // Rejected fixes still reach the listener with only timestamp and gps set, flagged
            // false, and they do not update lastLocation.
            this.listener.onSpeedEstimate(snapshot, false);
            return;
        }
        this.gpsWindow.add(gps);
        double rawSpeed = gps.rawSpeed;
        // Implausible (or NaN) raw speeds are marked as -1
        if (!(rawSpeed <= 70.0d)) {
            rawSpeed = -1.0d;
        }
        this.rawSpeeds.add(Double.valueOf(rawSpeed));
        List<GPS> gpsHistory = this.gpsWindow.getPoints();
        if (gpsHistory.size() >= 7) {
            // With 7 fixes the centre is index 3, so every offset from -3 to +3 used below stays
            // in range.
            int center = gpsHistory.size() / 2;
            GPS currentLocation = gpsHistory.get(center);
            List<Double> speedCandidates = new ArrayList<>();
            speedCandidates.add(computeSpeed(center, center + 1, gpsHistory));
            speedCandidates.add(computeSpeed(center - 1, center, gpsHistory));
            speedCandidates.add(computeSpeed(center, center + 2, gpsHistory));
            speedCandidates.add(computeSpeed(center - 2, center, gpsHistory));
            speedCandidates.add(computeSpeed(center - 1, center + 1, gpsHistory));
            speedCandidates.add(computeSpeed(center - 2, center + 1, gpsHistory));
            speedCandidates.add(computeSpeed(center - 1, center + 2, gpsHistory));
            speedCandidates.add(computeSpeed(center - 3, center, gpsHistory));
            speedCandidates.add(computeSpeed(center, center + 3, gpsHistory));
            speedCandidates.add(computeSpeed(center - 2, center + 2, gpsHistory));

            // If any candidate exceeds 70, the whole estimate is marked -1 instead of taking the
            // median.
            if (Collections.max(speedCandidates) > 70.0d) {
                filteredSpeed = -1.0d;
            } else {
                filteredSpeed = MedianFilter.median(speedCandidates);
            }
            // Median of the raw speeds at indexes 2, 3 and 4. These line up with gpsHistory
            // because both windows are fed once per accepted fix.
            averageSpeed = MedianFilter.median(this.rawSpeeds.getPoints().subList(center - 1, center + 2));

            if (!this.filterSeeded) {
                // On the first full window, the three fixes before the centre are pushed as well,
                // sharing the centre's estimate, so the second stage also receives the earliest
                // fixes.
                for (int i = 0; i < 3; i++) {
                    FilterSample sample = new FilterSample();
                    sample.speed = filteredSpeed;
                    sample.location = gpsHistory.get(i);
                    sample.averageSpeed = averageSpeed;
                    pushFilterSample(sample);
                }
                this.filterSeeded = true;
            }
            FilterSample sample = new FilterSample();
            sample.speed = filteredSpeed;
            sample.location = currentLocation;
            sample.averageSpeed = averageSpeed;
            pushFilterSample(sample);
        }
        this.lastLocation = gps;
    }

    public final void pushFilterSample( FilterSample filterSample) {
        this.speedEstimates.add(filterSample.speed);
        this.latitudes.add(filterSample.location.latitude);
        this.longitudes.add(filterSample.location.longitude);
        this.averageSpeeds.add(filterSample.averageSpeed);
        this.locations.add(filterSample.location);
        // Nothing is emitted until the second stage holds 7 samples; each stage reports the sample
        // at index 3, three behind its newest.
        if (this.speedEstimates.getPoints().size() >= 7) {
            double median = MedianFilter.median(this.speedEstimates.getPoints());
            double filteredAverage = this.averageSpeeds.getPoints().get(3);
            // The centre sample's average raw speed replaces the median of estimates unless it is
            // negative, such as -1. A NaN also replaces it, because the test is negated.
            if (!(filteredAverage < 0.0d)) {
                median = filteredAverage;
            }
            double latitude = MedianFilter.median(this.latitudes.getPoints());
            double longitude = MedianFilter.median(this.longitudes.getPoints());
            GPS location = this.locations.getPoints().get(3);
            // The first emission also sends the three earlier buffered locations, each with the
            // same speed and median position.
            if (!this.historySeeded) {
                for (int i = 0; i < 3; i++) {
                    emit(median, this.locations.getPoints().get(i), latitude, longitude);
                }
                this.historySeeded = true;
            }
            emit(median, location, latitude, longitude);
        }
    }

    /**
     * The snapshot carries the speed estimate and the median position.
     */
    public final void emit(double d, GPS gps, double d2, double d3) {
        LocationSnapshot snapshot = new LocationSnapshot();
        snapshot.estimatedSpeed = d;
        snapshot.latitude = d2;
        snapshot.longitude = d3;
        snapshot.timestamp = gps.timestamp;
        snapshot.gps = gps;
        this.listener.onSpeedEstimate(snapshot, true);
    }
}
