/*
 * Gson-mapped reply pairing a status string with a TopProfileIds payload, each null if absent.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TopIdsDTO(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("response")
    val response: TopProfileIds? = null
)
