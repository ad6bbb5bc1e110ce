package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * Gson maps JSON keys by the SerializedName strings. It leaves absent keys null or zero, despite
 * the non-null types.
 */
data class ChargeItem (
    @SerializedName("ID") var ID: String,
    @SerializedName("DisplayName") var DisplayName: String,
    @SerializedName("Modifyable") var Modifyable: Int,
    @SerializedName("Viewable") var Viewable: Int,
    @SerializedName("Type") var Type: String,
    @SerializedName("Limit") var Limit: Double,
    @SerializedName("LowerLimit") var LowerLimit: Double,
    @SerializedName("Value") var Value: Double)
