/*
 * Splits speed samples into moving segments. A speed above 0.2 starts or extends the current
 * segment, and a slower speed moves the current segment to previous. A moving sample within 15000
 * of the previous segment's end resumes that segment; otherwise a fresh segment starts.
 * findSegment prefers current over previous.
 */
package app.detection;

public class DriveSegmentTracker {
    public GpsPair current = null;
    public GpsPair previous = null;

    public final boolean isLongEnough(GpsPair old_gpsPair) {
        // Needs a span above 3000; for example, timestamps 1000 to 4000 fail and 1000 to 4001
        // pass.
        return old_gpsPair != null && old_gpsPair.currentTimestamp - old_gpsPair.previousTimestamp > 3000;
    }

    public GpsPair findSegment() {
        if (this.current != null && isLongEnough(this.current)) {
            return this.current;
        }
        if (isLongEnough(this.previous)) {
            return this.previous;
        }
        return null;
    }

    public void onSpeedSample(long j, double d) {
        if (d > 0.2d) {
            if (this.current == null && this.previous == null) {
                this.current = new GpsPair();
                this.current.previousTimestamp = j;
            } else if (this.current == null) {
                if (j - this.previous.currentTimestamp > 15000) {
                    this.current = new GpsPair();
                    this.current.previousTimestamp = j;
                } else {
                    this.current = this.previous;
                }
                this.previous = null;
            }
            this.current.currentTimestamp = j;
            return;
        }
        if (this.current != null) {
            this.previous = this.current;
            this.current = null;
        }
    }
}
