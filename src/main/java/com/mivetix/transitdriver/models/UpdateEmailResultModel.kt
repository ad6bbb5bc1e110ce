/*
 * Response to an email update, sharing the Result, success and StatusCode keys of the charge
 * response plus Data and total.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * Gson rejects the response if the server sends an object rather than a string for Data.
 */
data class UpdateEmailResultModel(
        @SerializedName("Result")
        val result: RequestStatus,

        @SerializedName("success")
        val success: Boolean,

        @SerializedName("Data")
        val data: String,

        @SerializedName("total")
        val total: Int,

        @SerializedName("StatusCode")
        val statusCode: Int)
