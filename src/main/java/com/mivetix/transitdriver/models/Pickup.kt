/*
 * Describes one pickup place as Gson reads it: a full address string, its street, city, state, zip
 * and country parts, and latitude, longitude, zone and timezone.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a String or Double, so Java serialization of a Pickup needs nothing more.
 */
data class Pickup (
        @SerializedName("address") val address: String,
        @SerializedName("streetNumber") val streetNumber: String,
        @SerializedName("streetName") val streetName: String,
        @SerializedName("city") val city: String,
        @SerializedName("state") val state: String,
        @SerializedName("zip") val zip: String,
        @SerializedName("country") val country: String,
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double,
        @SerializedName("zone") val zone: String,
        @SerializedName("timezone") val timezone: String ): Serializable
