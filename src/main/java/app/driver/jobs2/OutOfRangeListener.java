/*
 * LocationTracker calls it when distance exceeds maxDistance, then turns tracking off.
 */
package app.driver.jobs2;

 public interface OutOfRangeListener {
		void onOutOfRange();
	}
