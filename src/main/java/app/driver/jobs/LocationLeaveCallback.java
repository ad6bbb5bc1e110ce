/*
 * Out-of-range listener that only writes an info log line when the driver leaves the location.
 */
package app.driver.jobs;

import app.driver.jobs2.AppLog;
import app.driver.jobs2.OutOfRangeListener;

public final class LocationLeaveCallback implements OutOfRangeListener {

    @Override
    public void onOutOfRange() {
        AppLog.logInfo("Location tracker", "You leave the location");
    }

}
