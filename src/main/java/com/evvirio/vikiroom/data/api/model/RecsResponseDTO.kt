package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * A missing profiles key yields an empty list rather than null.
 */
@Keep
data class RecsResponseDTO(
    @field:b_2("profile_id")
    val ids: String? = null,
    @field:b_2("profiles")
    val recProfileDTOIds: List<RecProfileDTO> = listOf()
)
