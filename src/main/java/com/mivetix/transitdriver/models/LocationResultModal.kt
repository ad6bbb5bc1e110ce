/*
 * Gson reads a "results" list of FormatedLocation entries and a "status" string into this class.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class LocationResultModal( @SerializedName("results") val results: List<FormatedLocation>,
                                @SerializedName("status") val status: String)
