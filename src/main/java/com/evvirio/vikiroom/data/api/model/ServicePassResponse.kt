/*
 * Pairs a ServiceDTO with an integer pass value from the service and pass JSON keys, both
 * nullable.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServicePassResponse (
    @field:SerializedName("service")
    val service: ServiceDTO? = null,
    @field:SerializedName("pass")
    val pass: Int? = null
)
