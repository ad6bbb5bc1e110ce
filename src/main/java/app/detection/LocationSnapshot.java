package app.detection;

import com.gallevo.sdk.data.GPS;

public class LocationSnapshot {
    public GPS gps;
    public double estimatedSpeed = -1.0d;
    /**
     * -1 speed and -200 coordinates lie outside valid ranges and mark unset values.
     */
    public double latitude = -200.0d;
    public double longitude = -200.0d;
    public long timestamp;
}
