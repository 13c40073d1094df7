package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields default to null, so absent keys still deserialize.
 */
@Keep
data class ServicePassResponse (
    @field:b_2("service")
    val service: ServiceDTO? = null,
    @field:b_2("pass")
    val pass: Int? = null
)
