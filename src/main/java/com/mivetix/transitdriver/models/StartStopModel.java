/*
 * Carries the JSON body for starting a stop: device, driver and stop ids plus the wait start time,
 * all strings, each under its SerializedName key.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

public final class StartStopModel {
    @SerializedName("DeviceID")
    public String DeviceID;
    @SerializedName("DriverID")
    public String DriverID;
    @SerializedName("StopID")
    public String StopID;
    /**
     * Plain string, so the caller chooses the time format.
     */
    @SerializedName("WaitTimeStart")
    public String WaitTimeStart;

    public final String getDeviceID() {
        return this.DeviceID;
    }

    public final String getDriverID() {
        return this.DriverID;
    }

    public final String getStopID() {
        return this.StopID;
    }

    public final String getWaitTimeStart() {
        return this.WaitTimeStart;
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

    public final void setWaitTimeStart(String waitTimeStart) {
        this.WaitTimeStart = waitTimeStart;
    }
}
