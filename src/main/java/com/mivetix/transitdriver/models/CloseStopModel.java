/*
 * Carries the JSON body for closing a stop: device, driver and stop ids plus the wait end time,
 * each under the key named in its SerializedName. It has the same fields as BailoutModel minus the
 * GPS position and comment.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

public final class CloseStopModel {
    @SerializedName("DeviceID")
    public String DeviceID;
    @SerializedName("DriverID")
    public String DriverID;
    @SerializedName("StopID")
    public String StopID;
    /**
     * A string, so the caller sets the time format.
     */
    @SerializedName("WaitTimeEnd")
    public String WaitTimeEnd;

    public final String getDeviceID() {
        return this.DeviceID;
    }

    public final String getDriverID() {
        return this.DriverID;
    }

    public final String getStopID() {
        return this.StopID;
    }

    public final String getWaitTimeEnd() {
        return this.WaitTimeEnd;
    }

    public final void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public final void setDriverID(String driverID) {
        this.DriverID = driverID;
    }

    public final void setStopID(String stopID) {
        this.StopID = stopID;
    }

    public final void setWaitTimeEnd(String waitTimeEnd) {
        this.WaitTimeEnd = waitTimeEnd;
    }
}
