/*
 * Builds the location tracking upload: a confirmation number, a date-time string, device and
 * driver ids, and a list of GPS points. Each point is a nested GPS object carrying its own
 * latitude, longitude and timestamp, and Gson sends it as an element of the GPS array.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingLocationBody {

    /**
     * Only one confirmation number fits here, unlike the list kept by TrackingJob.
     */
    @SerializedName("ConfirmationNumber")
    public String ConfirmationNumber;

    @SerializedName("DateTime")
    public String DateTime;

    @SerializedName("DeviceID")
    public String DeviceID;

    @SerializedName("DriverID")
    public String DriverID;

    /**
     * The field shares the name GPS with the nested class, but in the List type argument GPS still
     * refers to the class.
     */
    @SerializedName("GPS")
    public List<GPS> GPS;


    /**
     * Static nested class, so points can be built without a TrackingLocationBody instance.
     */
    public static class GPS {

        @SerializedName("Latitude")
        public double Latitude;

        @SerializedName("Longitude")
        public double Longitude;

        @SerializedName("TimeStamp")
        public String TimeStamp;

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public String getTimeStamp() {
            return TimeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            TimeStamp = timeStamp;
        }
    }

    public String getConfirmationNumber() {
        return ConfirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        ConfirmationNumber = confirmationNumber;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public List<GPS> getGPS() {
        return GPS;
    }

    public void setGPS(List<GPS> GPS) {
        this.GPS = GPS;
    }
}
