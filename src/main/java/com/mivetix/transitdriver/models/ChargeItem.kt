/*
 * Holds one charge entry that Gson fills from JSON keys such as "ID" and "Value". Every field is
 * var, so an instance can be changed in place.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class ChargeItem (
    @SerializedName("ID") @get:JvmName("getID") var id: String,
    @SerializedName("DisplayName") var displayName: String,
    @SerializedName("Modifyable") var modifyable: Int,
    @SerializedName("Viewable") var Viewable: Int,
    @SerializedName("Type") var Type: String,
    @SerializedName("Limit") var Limit: Double,
    @SerializedName("LowerLimit") var LowerLimit: Double,
    @SerializedName("Value") var value: Double)
