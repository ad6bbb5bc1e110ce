/*
 * Holds a trip start reason together with a start and an end recognized activity, either of which
 * may be null.
 */
package app.detection;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.detection.TripStartReason;

public class ActivityPair {
    public TripStartReason source;
    public RecognizedActivity endActivity;
    public RecognizedActivity startActivity;

    public ActivityPair(TripStartReason tripStartReason) {
        this.source = tripStartReason;
        this.startActivity = null;
        this.endActivity = null;
    }

    /**
     * Arguments come in the order reason, start activity, end activity; the fields are assigned in
     * a different order, which makes no difference.
     */
    public ActivityPair(
        TripStartReason tripStartReason,
        RecognizedActivity recognizedActivity,
        RecognizedActivity recognizedActivity2
    ) {
        this.endActivity = recognizedActivity2;
        this.source = tripStartReason;
        this.startActivity = recognizedActivity;
    }
}
