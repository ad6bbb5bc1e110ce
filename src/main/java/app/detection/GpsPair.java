package app.detection;

import com.gallevo.sdk.data.GPS;

/**
 * Holds the previous and current GPS samples together with their timestamps.
 */
public class GpsPair {
    /**
     * -1 means no sample has been set yet. The setters copy the time from gps.timestamp, and a
     * null gps throws.
     */
    public long previousTimestamp = -1L;
    public GPS previousGps;
    public long currentTimestamp = -1L;
    public GPS currentGps;

    public void setCurrentGps(GPS gps) {
        this.currentTimestamp = gps.timestamp;
        this.currentGps = gps;
    }

    public void setPreviousGps(GPS gps) {
        this.previousTimestamp = gps.timestamp;
        this.previousGps = gps;
    }
}
