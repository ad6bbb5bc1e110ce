/*
 * Holds a status flag and a message that Gson parses from JSON.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class ConfigResult (
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("message")
    val message: String
)
