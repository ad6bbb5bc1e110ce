/*
 * Holds login token fields; with no @SerializedName, Gson matches JSON keys to these property
 * names.
 */
package com.mivetix.transitdriver.models

data class LoginResultModel(val access_token: String,
                            val token_type: String,
                            val expires: Int)
