package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field defaults to null, so a body missing either key still deserializes.
 */
@Keep
data class RecsDTO(
    @field:b_2("status")
    val status: String? = null,
    @field:b_2("response")
    val recsResponse: RecsResponseDTO? = null
)
