package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * All fields are nullable with null defaults, so a service missing any key still deserializes;
 * callers must treat null as unknown.
 */
@Keep
data class ServiceDTO(
    @field:b_2("id")
    val id: Int? = null,
    @field:b_2("type_id")
    val typeId: Int? = null,
    @field:b_2("name")
    val name: String? = null,
    @field:b_2("price")
    val price: Int? = null,
    @field:b_2("language")
    val language: String? = null,
    @field:b_2("description")
    val description: String? = null,
    @field:b_2("is_available")
    val isAvailable: Boolean? = null,
    @field:b_2("targeted")
    val targeted: Boolean? = null,
)
