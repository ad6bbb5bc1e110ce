/*
 * Holds a user-image response that Gson parses, with a nested UserImageResult under "result".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * Here "Data" is read as a plain string.
 */
data class UserImageResultModel(
    @SerializedName("result")
    val result: UserImageResult,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("Data")
    val `data`: String,
    @SerializedName("total")
    val total: Int,
    @SerializedName("StatusCode")
    val statusCode: Int
)
