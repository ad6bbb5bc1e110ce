/*
 * Holds one stop on a route as Gson reads it from JSON keys such as ID and StopOrder; being
 * Serializable lets a Stops be written by Java serialization, which only succeeds if Address is
 * Serializable too.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Wait times arrive as strings, so any time parsing is left to callers.
 */
data class Stops(
        @SerializedName("ID")
        val id: String,

        @SerializedName("Address")
        val address: Address,

        @SerializedName("AreaTypeID")
        val areaTypeID: String,

        @SerializedName("WaitTime")
        val waitTime: String,

        @SerializedName("WaitTimeStart")
        val waitTimeStart: String,

        @SerializedName("WaitTimeEnd")
        val waitTimeEnd: String,

        @SerializedName("StopOrder")
        val stopOrder: Int,

        @SerializedName("DistanceThreshold")
        val distanceThreshold: Double,

        @SerializedName("ConfirmationNumber")
        val confirmationNumber: String,

        @SerializedName("Version")
        val version: String,

        @SerializedName("Active")
        val active: Boolean,

        @SerializedName("Comment")
        val comment: String) : Serializable {
    /**
     * Returns id under the JVM name getID, alongside the getId accessor Kotlin generates.
     */
    fun getID(): String = id
}
