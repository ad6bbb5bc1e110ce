/*
 * Carries a timestamp and a byte array, and works out its upload size from the array length.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

public class SpeedLimitDataPoint extends DataPoint {

    public static final String LOG_TAG = "SpeedLimitDataPoint";

    public byte[] speedLimitData;

    public SpeedLimitDataPoint() {

    }

    public SpeedLimitDataPoint(long timestamp, byte[] speedLimitData) {
        this.timestamp = timestamp;
        this.speedLimitData = speedLimitData;
    }

    /**
     * Adds the byte count to a base of 8, with a null array counting as zero: 20 bytes give 28,
     * and null gives 8.
     */
    @Override
    public int uploadSizeBytes() {
        int speedLimitDataUploadSizeBytes = 0;
        if (this.speedLimitData != null) {
            speedLimitDataUploadSizeBytes = this.speedLimitData.length;
        }
        return (8 + speedLimitDataUploadSizeBytes);
    }
}
