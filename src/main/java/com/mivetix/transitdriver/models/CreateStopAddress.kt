/*
 * A stop address with its latitude and longitude, read by Gson from capitalized JSON keys; being
 * Serializable allows Java object serialization.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateStopAddress(
    @SerializedName("FormattedAddress")
    var FormattedAddress: String,

    @SerializedName("Latitude")
    var Latitude: Double,

    @SerializedName("Longitude")
    var Longitude: Double
): Serializable
