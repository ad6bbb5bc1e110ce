/*
 * Holds one transit job as received in JSON. Gson maps each key onto a property through its
 * SerializedName, including the mixed-case MeetGreet key. Nested Pickup, Customer, Airline, Stops
 * and RideOptions objects carry the structured parts of the job, and Serializable lets a whole job
 * be written out through Java serialization.
 */
package com.mivetix.transitdriver.models

import app.driver.jobs2.DeviceUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only status, pickup and stops are var, so they are the only fields that can be replaced on an
 * existing job. pickupTimeLong is recomputed on every read, and the fraction of a second is
 * dropped: a parsed 1700000000750 becomes 1700000000 seconds, which still fits in an Int.
 */
data class JobModel(

    @SerializedName("confirmation_number")
    val confirmation_number: String,

    @SerializedName("affiliate_number")
    val affiliate_number: String,

    @SerializedName("confirmation_to_show")
    val confirmation_to_show: String,

    @SerializedName("company_id")
    val company_id: String,

    @SerializedName("account_id")
    val account_id: String,

    @SerializedName("account_name")
    val account_name: String,

    @SerializedName("pickup_time")
    val pickup_time: String,

    @SerializedName("dispatch_time")
    val dispatch_time: String,

    @SerializedName("status")
    var status: String,

    @SerializedName("pickup")
    var pickup: Pickup,

    @SerializedName("customer")
    val customer: Customer,

    @SerializedName("MeetGreet")
    val meetGreet: Boolean,

    @SerializedName("pickup_telephone")
    val pickup_telephone: String,

    @SerializedName("total")
    val total: String,

    @SerializedName("passengers")
    val passengers: String,

    @SerializedName("ccid")
    val ccid: String,

    @SerializedName("comment")
    val comment: String,

    @SerializedName("airline")
    val airline: Airline,

    @SerializedName("paymenttype_id")
    val paymenttype_id: String,

    @SerializedName("vehicletype")
    val vehicletype: String,

    @SerializedName("vehicleclass")
    val vehicleclass: String,

    @SerializedName("vehicledescription")
    val vehicledescription: String,

    @SerializedName("stops")
    var stops: List<Stops>,

    @SerializedName("serviceType")
    val serviceType: String,

    @SerializedName("packages")
    val packages: String,

    @SerializedName("driver_ack")
    val driver_ack: String,

    @SerializedName("driver_options")
    val driver_options: List<RideOptions>,

    @SerializedName("ride_options")
    val ride_options: List<RideOptions>
)  : Serializable {
    // Pickup time converted from milliseconds to seconds
    val pickupTimeLong : Int
        get() = (DeviceUtils.parseDateMillis(pickup_time) / 1000).toInt()
}
