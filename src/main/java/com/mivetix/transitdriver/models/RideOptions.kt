/*
 * Pairs the "CI" string with a Properties object, and @get:JvmName gives Java the getter getCI()
 * instead of getCi().
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideOptions ( @SerializedName("CI") @get:JvmName("getCI") val ci: String,
                         @SerializedName("Properties") val properties: Properties ) : Serializable
