/*
 * Forwards each position to an optional callback and, while tracking, measures its distance in
 * metres from the reference point in lastLatitude and lastLongitude. Exceeding maxDistance fires
 * the out-of-range listener and switches tracking off. All state is static and must be set before
 * tracking is enabled.
 */
package app.driver.jobs2;

import android.location.Location;

public final class LocationTracker {
    public static void updateLocation(double latitude, double longitude) {
        if(!(locationListener==null))
            locationListener.onLocation(latitude, longitude);

        if (!tracking)
            return;

        Location locationA = new Location("point A");
        locationA.setLatitude(lastLatitude);
        locationA.setLongitude(lastLongitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);

        float[] distance = new float[1];
        Location.distanceBetween(
            locationA.getLatitude(), locationA.getLongitude(),
            locationB.getLatitude(), locationB.getLongitude(),
            distance);
        // Example: with maxDistance 100, a point 150 m away fires the listener and stops tracking;
        // with no listener set, tracking stays on and the check repeats.
        if (distance[0] > maxDistance) {
            if (outOfRangeListener != null) {
                outOfRangeListener.onOutOfRange();
                tracking = false;
            }
        }
    }
    public static double lastLatitude;
    public static double lastLongitude;
    public static double maxDistance;
    public static boolean tracking;
    public static OutOfRangeListener outOfRangeListener;
    public static LocationCallback locationListener;
}
