/*
 * Request body for submitting a driver's charges, with each SubmitChargeItem nested in the Charges
 * array.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * Properties are var, so callers can change them before Gson serializes the body.
 */
data class SubmitChargeModel(@SerializedName("DriverID")
                           var DriverID : String,
                            @SerializedName("Charges")
                            var Charges : List<SubmitChargeItem>,
                             @SerializedName("Comments")
                            var Comments: String)
