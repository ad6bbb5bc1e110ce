/*
 * One charge line sent inside a charge submission.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * DisplayName has no annotation, so Gson writes it under its field name.
 */
data class SubmitChargeItem(@SerializedName("ID")
                           var ID : String,
                            @SerializedName("Value")
                            var Value: Double,
                            var DisplayName: String)
