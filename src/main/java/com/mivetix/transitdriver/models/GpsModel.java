/*
 * Pairs a latitude and longitude under the JSON keys Latitude and Longitude; BailoutModel nests it
 * under GPS.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;

public final class GpsModel {
    @SerializedName("Latitude")
    public Double Latitude;
    @SerializedName("Longitude")
    public Double Longitude;

    public final Double getLatitude() {
        return this.Latitude;
    }

    public final Double getLongitude() {
        return this.Longitude;
    }

    public final void setLatitude(Double latitude) {
        this.Latitude = latitude;
    }

    public final void setLongitude(Double longitude) {
        this.Longitude = longitude;
    }
}
