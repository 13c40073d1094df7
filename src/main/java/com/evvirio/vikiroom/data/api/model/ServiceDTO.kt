/*
 * Gson model of one service record with id, type, name, price, language, description and two
 * flags, each nullable and null when missing.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServiceDTO(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("type_id")
    val typeId: Int? = null,
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("price")
    val price: Int? = null,
    @field:SerializedName("language")
    val language: String? = null,
    @field:SerializedName("description")
    val description: String? = null,
    @field:SerializedName("is_available")
    val isAvailable: Boolean? = null,
    @field:SerializedName("targeted")
    val targeted: Boolean? = null,
)
