package app.detection;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a trip's GPS fixes through a GpsSpeedFilter and keeps the filtered snapshots (speed estimate,
 * median position), in the order the filter emits them. Fixes the filter passes on
 * unfiltered carry no speed and are left out.
 */
public class ActivityHandler implements GpsSpeedFilter.FilterListener {
    public final List<LocationSnapshot> snapshots = new ArrayList<>();

    public ActivityHandler(List<GPS> gpsPoints) {
        GpsSpeedFilter filter = new GpsSpeedFilter(this);
        for (GPS gps : gpsPoints) {
            filter.onLocation(gps);
        }
    }

    @Override
    public void onSpeedEstimate(LocationSnapshot locationSnapshot, boolean filtered) {
        if (filtered) {
            snapshots.add(locationSnapshot);
        }
    }

    public List<LocationSnapshot> getSnapshots() {
        return snapshots;
    }
}
