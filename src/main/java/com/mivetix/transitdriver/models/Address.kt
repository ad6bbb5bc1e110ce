package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A stop's address. Gson skips Kotlin null checks, so a missing key leaves address null and
 * latitude or longitude at 0.0.
 */
data class Address (
        @SerializedName("address") val address: String,
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double ): Serializable
