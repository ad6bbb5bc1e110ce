/*
 * A customer record parsed by Gson from camelCase keys; Gson sets fields reflectively, so an
 * absent key leaves that non-null String holding null.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Customer(
    @field:SerializedName("id")
    val id: String,

    @field:SerializedName("firstName")
    val firstName: String,

    @field:SerializedName("lastName")
    val lastName: String,

    @field:SerializedName("phone")
    val phone: String,

    @field:SerializedName("groupId")
    val groupId: String
) : Serializable
