/*
 * Finds the time window shared by three timestamped GPS pairs.
 */
package app.detection;

public class RangeIntersector {
    public DriveSegmentTracker fusedQueue = new DriveSegmentTracker();
    public DriveSegmentTracker gpsQueue = new DriveSegmentTracker();
    public GpsPair lastPoint;
    public DriveSegmentTracker networkQueue = new DriveSegmentTracker();

    public RangeIntersector() {
    }

    /**
     * Returns the overlap of three [previousTimestamp, currentTimestamp] ranges, or null when any
     * input is missing or they do not overlap. Example: gps 100–200, network 150–250 and fused
     * 120–180 give 150–180.
     */
    public final GpsPair intersect(GpsPair gps, GpsPair network, GpsPair fused) {
        if (gps == null || network == null || fused == null) {
            return null;
        }
        long startTimestamp = Math.max(Math.max(gps.previousTimestamp, network.previousTimestamp),
                fused.previousTimestamp);
        long endTimestamp = Math.min(Math.min(gps.currentTimestamp, network.currentTimestamp),
                fused.currentTimestamp);
        GpsPair pair = new GpsPair();
        pair.previousTimestamp = startTimestamp;
        pair.currentTimestamp = endTimestamp;
        // Touching ranges count as overlapping: a start equal to the end still yields a pair.
        if (pair.previousTimestamp <= pair.currentTimestamp) {
            return pair;
        }
        return null;
    }
}
