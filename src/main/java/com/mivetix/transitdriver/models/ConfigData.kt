/*
 * Holds the vehicle, driver and company settings that Gson parses from one JSON object. Each
 * property is bound to the key in its @SerializedName annotation, not to its Kotlin name.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

/**
 * requireCloseout and requireCloseoutSignature read the keys "SequireCloseout" and
 * "SequireCloseoutSignature", so incoming JSON must use those exact spellings. Only email is var;
 * the rest are fixed once built, and unlike Config this class is not Serializable.
 */
data class ConfigData (
    @SerializedName("PlateNumber") val plateNumber: String,
    @SerializedName("Make") val make: String,
    @SerializedName("Model") val model: String,
    @SerializedName("ServiceType_ID") val serviceType_ID: Int,
    @SerializedName("ServiceType") val serviceType: String,
    @SerializedName("SequireCloseout") val requireCloseout: Boolean,
    @SerializedName("SequireCloseoutSignature") val requireCloseoutSignature: Boolean,
    @SerializedName("DisableLogout") val disableLogout: Boolean,
    @SerializedName("CompanyID") val companyID: Int,
    @SerializedName("CarID") val carID: Int,
    @SerializedName("VehicleType") val vehicleType: String,
    @SerializedName("DriverID") val driverID: Int,
    @SerializedName("Email") var email: String,
    @SerializedName("Color") val color: Int,
    @SerializedName("DeviceID") val deviceID: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("CarNumber") val carNumber: Int,
    @SerializedName("EnRouteThreshold") val enRouteThreshold: Int,
    @SerializedName("SetBaseRate") val setBaseRate: Boolean,
    @SerializedName("OffAccounts") val offAccounts: List<String>,
    @SerializedName("OffCustomers") val offCustomers: List<String>,
    @SerializedName("PaymentTypes") val paymentTypes: List<String>
)
