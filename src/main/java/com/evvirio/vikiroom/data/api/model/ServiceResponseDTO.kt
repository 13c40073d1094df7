/*
 * Gson-mapped reply with a status string and a ServicePassResponse payload, each null when absent.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServiceResponseDTO(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("response")
    val response: ServicePassResponse? = null
)
