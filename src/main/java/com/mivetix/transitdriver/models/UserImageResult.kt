/*
 * Holds a status flag and a message that Gson reads from the JSON keys "status" and "message".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class UserImageResult(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("message")
    val message: String
)
