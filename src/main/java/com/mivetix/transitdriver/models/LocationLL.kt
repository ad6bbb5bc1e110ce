/*
 * Holds a coordinate pair that Gson reads from the JSON keys "lat" and "lng".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * The property lon is bound to the JSON name "lng", not "lon".
 */
data class LocationLL(@SerializedName("lat") val lat: Double,
                      @SerializedName("lng") val lon: Double)
