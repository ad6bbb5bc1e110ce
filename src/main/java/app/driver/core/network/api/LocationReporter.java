package app.driver.core.network.api;

import android.location.Location;

import app.driver.switches.TrackingJobManager;

/**
 * Reports a position for one job. The point joins that job's GPS trail, which is sent with the
 * drop-off.
 */
public final class LocationReporter {
    public static LocationReporter instance;

    public static LocationReporter getInstance() {
        if (instance == null) {
            instance = new LocationReporter();
        }
        return instance;
    }

    public final void sendLocation(String confirmationNumber, Location location) {
        TrackingJobManager manager = TrackingJobManager.getInstance();
        // A job already tracked gets the point appended; an untracked one starts tracking with it.
        if (manager.getTrackingJob().getConfirmationNumbers().contains(confirmationNumber)) {
            manager.addLocationPoint(location);
        } else {
            manager.startTracking(confirmationNumber, location);
        }
    }
}
