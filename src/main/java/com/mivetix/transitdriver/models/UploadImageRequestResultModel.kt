/*
 * Holds an image-upload response that Gson parses, mapping each JSON key to a Kotlin property.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON "Data" value is read into path.
 */
data class UploadImageRequestResultModel(
    @SerializedName("Result")
    val result: RequestStatus,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("Data")
    val path: String,
    @SerializedName("total")
    val total: Int,
    @SerializedName("StatusCode")
    val statusCode: Int
)
