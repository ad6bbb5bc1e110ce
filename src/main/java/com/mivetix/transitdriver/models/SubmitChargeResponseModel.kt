/*
 * Result of a charge submission as read by Gson.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * The success key is lowercase, unlike Result and StatusCode, so each annotation must match
 * exactly.
 */
data class SubmitChargeResponseModel(
        @SerializedName("Result")
        val result: RequestStatus,

        @SerializedName("success")
        val success: Boolean,

        @SerializedName("StatusCode")
        val statusCode: Int)
