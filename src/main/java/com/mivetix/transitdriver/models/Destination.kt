/*
 * An immutable point with its formatted address, from capitalized JSON keys; unlike
 * CreateStopAddress, it is not Serializable.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class Destination(
    @SerializedName("Latitude")
    val Latitude: Double,

    @SerializedName("Longitude")
    val Longitude: Double,

    @SerializedName("FormattedAddress")
    val FormattedAddress: String
)
