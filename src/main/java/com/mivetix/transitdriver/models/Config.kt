/*
 * Carries two close-out flags read from JSON; being Serializable, it can pass through Java object
 * serialization.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Config(
    @SerializedName("RequireCloseOut") val RequireCloseOut: Boolean,
    @SerializedName("RequireCloseoutSignature") val requireCloseoutSignature: Boolean) : Serializable
