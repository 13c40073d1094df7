package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One recommended profile and its distance, both as text.
 */
@Keep
data class RecProfileDTO(
    @SerializedName("profile_id")
    val profileId: String? = null,
    @SerializedName("distance")
    val distance: String? = null
)
