/*
 * Wraps one flag that Gson reads from the JSON key "Boolean".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Properties (@SerializedName("Boolean") val boolean: Boolean) : Serializable
