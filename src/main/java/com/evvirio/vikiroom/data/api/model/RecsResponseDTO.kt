/*
 * Body of a recommendations reply: a profile_id string and the profiles list, which defaults to
 * empty rather than null.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RecsResponseDTO(
    @field:SerializedName("profile_id")
    val ids: String? = null,
    @field:SerializedName("profiles")
    val recProfileDTOIds: List<RecProfileDTO> = listOf()
)
