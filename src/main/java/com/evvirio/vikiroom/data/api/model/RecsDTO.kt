/*
 * Gson-mapped wrapper for a recommendations reply: a status string plus the nested response body,
 * both null when absent.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RecsDTO(
    @field:SerializedName("status")
    val status: String? = null,
    @field:SerializedName("response")
    val recsResponse: RecsResponseDTO? = null
)
