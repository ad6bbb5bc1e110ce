/*
 * Request body with one email address under the JSON key Email.
 */
package com.mivetix.transitdriver.models

import com.google.gson.annotations.SerializedName

data class UpdateEmailModel(@SerializedName("Email")
                           val Email : String)
