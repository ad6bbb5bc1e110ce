/*
 * Holds the JobModel that Gson reads from the JSON key "Data".
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JobModelResult(@SerializedName("Data") val Data: JobModel): Serializable
