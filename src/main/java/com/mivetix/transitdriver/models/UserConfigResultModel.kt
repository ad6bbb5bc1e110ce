/*
 * Holds a user-config response that Gson parses; the config itself comes from the JSON key "Data".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * Its status key is the lowercase "result", and it adds an AppID field.
 */
data class UserConfigResultModel(
    @SerializedName("result")
    val result: ConfigResult,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("Data")
    val `data`: ConfigData,
    @SerializedName("total")
    val total: Int,
    @SerializedName("StatusCode")
    val statusCode: Int,
    @SerializedName("AppID")
    val appID: Int
)
