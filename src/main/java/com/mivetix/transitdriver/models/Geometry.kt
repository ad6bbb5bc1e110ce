/*
 * Wraps the JSON "location" object as a LocationLL inside FormatedLocation.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class Geometry (
    @field:SerializedName("location")
    val location: LocationLL
)
