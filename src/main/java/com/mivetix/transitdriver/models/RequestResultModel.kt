/*
 * Holds a request reply: a nested RequestStatus under "Result", plus a success flag and the total
 * and StatusCode integers.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class RequestResultModel(@SerializedName("Result") val result: RequestStatus,
                              @SerializedName("success") val success: Boolean,
                              @SerializedName("total") val total: Int,
                              @SerializedName("StatusCode") val statusCode: Int)
