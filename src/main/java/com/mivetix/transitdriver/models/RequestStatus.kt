/*
 * Carries a status flag and a message, read from the JSON keys "Status" and "Message".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class RequestStatus(@SerializedName("Status") val status: Boolean,
                         @SerializedName("Message") val message: String)
