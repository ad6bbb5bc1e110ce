/*
 * Holds the JSON body for a bailout at a stop: device, driver and stop ids, the wait end time, a
 * GPS position and a comment. Gson maps each public field to the key in its SerializedName, and
 * the getters and setters only read and write those same fields.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

public final class BailoutModel {
    @SerializedName("DeviceID")
    public String DeviceID;
    @SerializedName("DriverID")
    public String DriverID;
    /**
     * Nested object, so the position is sent as a GpsModel under the GPS key.
     */
    @SerializedName("GPS")
    public GpsModel gps;
    @SerializedName("StopID")
    public String StopID;
    /**
     * Kept as a plain string, so the time format is whatever the caller sets.
     */
    @SerializedName("WaitTimeEnd")
    public String WaitTimeEnd;
    @SerializedName("Comment")
    public String Comment = "";

    public final void setComment(String comment) {
        this.Comment = comment;
    }

    public final String getComment() {
        return this.Comment;
    }

    public final String getDeviceID() {
        return this.DeviceID;
    }

    public final String getDriverID() {
        return this.DriverID;
    }

    public final GpsModel getGps() {
        return this.gps;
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

    public final void setGps(GpsModel gps) {
        this.gps = gps;
    }

    public final void setStopID(String stopID) {
        this.StopID = stopID;
    }

    public final void setWaitTimeEnd(String waitTimeEnd) {
        this.WaitTimeEnd = waitTimeEnd;
    }
}
