/*
 * Gets every latitude and longitude passed to LocationTracker.updateLocation, before its tracking
 * check.
 */
package app.driver.jobs2;

public interface LocationCallback {
		void onLocation(double latitude, double longitude);
	}
