/*
 * Wraps the job list found under "Data"; Java serialization of it also requires JobModel to be
 * Serializable.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CurrentAssignedJobResult (

    @field:SerializedName("Data")
    val Data: List<JobModel>
): Serializable
