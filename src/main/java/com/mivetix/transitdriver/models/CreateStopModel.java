/*
 * Describes a stop to be created: its address object, device id, driver id, place in the stop
 * order and wait start time, each sent under its SerializedName key.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance also serializes address, so a non-null CreateStopAddress must
 * itself be serializable or writing fails.
 */
public final class CreateStopModel implements Serializable {
    @SerializedName("Address")
    public CreateStopAddress address;
    @SerializedName("DeviceID")
    public String deviceID;
    /**
     * Unlike the other stop models this id is an int, so an unset value is sent as 0 rather than
     * being left out.
     */
    @SerializedName("DriverID")
    public int driverID;
    /**
     * Also a primitive int, so it defaults to 0 until a setter is called.
     */
    @SerializedName("StopOrder")
    public int stopOrder;
    @SerializedName("WaitTimeStart")
    public String waitTimeStart;

    public final CreateStopAddress getAddress() {
        return this.address;
    }

    public final void setAddress(CreateStopAddress address) {
        this.address = address;
    }

    public final String getDeviceID() {
        return this.deviceID;
    }

    public final void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public final int getDriverID() {
        return this.driverID;
    }

    public final void setDriverID(int driverID) {
        this.driverID = driverID;
    }

    public final int getStopOrder() {
        return this.stopOrder;
    }

    public final void setStopOrder(int stopOrder) {
        this.stopOrder = stopOrder;
    }

    public final String getWaitTimeStart() {
        return this.waitTimeStart;
    }

    public final void setWaitTimeStart(String waitTimeStart) {
        this.waitTimeStart = waitTimeStart;
    }
}
