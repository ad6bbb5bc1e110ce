/*
 * A charge response parsed by Gson: a RequestStatus, a success flag, a ChargeItem list, a total, a
 * Config and a status code, with camelCase properties mapped to JSON keys of mixed case.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class GetChargeResultModel(
    @SerializedName("Result")
    val result: RequestStatus,

    @SerializedName("success")
    val success: Boolean,

    @SerializedName("Data")
    val data: List<ChargeItem>,

    @SerializedName("total")
    val total: Int,

    @SerializedName("Config")
    val config: Config,

    @SerializedName("StatusCode")
    val statusCode: Int
)
