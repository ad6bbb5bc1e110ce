package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Flight details of a job. Any of them may be null or the string "null" when the server has none.
 */
data class Airline (
        @SerializedName("airline") val airline: String,
        @SerializedName("terminal") val terminal: String,
        @SerializedName("flightNumber") val flightNumber: String,
        @SerializedName("flightTime") val flightTime: String ): Serializable
