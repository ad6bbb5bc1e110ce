/*
 * A location result with its address text, a nested Geometry wrapping a LocationLL, a place id and
 * type strings, all under snake_case JSON keys.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class FormatedLocation (
    @field:SerializedName("formatted_address")
    val formatted_address: String,

    @field:SerializedName("geometry")
    val geometry: Geometry,

    @field:SerializedName("place_id")
    val place_id: String,

    @field:SerializedName("types")
    val types: List<String>
)
