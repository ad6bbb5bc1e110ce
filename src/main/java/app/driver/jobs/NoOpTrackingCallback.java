/*
 * Out-of-range listener that ignores the event, for callers needing no reaction.
 */
package app.driver.jobs;

import app.driver.jobs2.OutOfRangeListener;

public final class NoOpTrackingCallback implements OutOfRangeListener {

    @Override
    public void onOutOfRange() {
    }

}
