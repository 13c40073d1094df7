/*
 * Gson-mapped reply with a status string and a ProfileDetails payload, each null when absent.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TopDetailsResponseDTO(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("response")
    val response: ProfileDetails? = null
)
