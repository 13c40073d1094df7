package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One row of the person scoreboard; a missing key leaves null.
 */
@Keep
data class PersonScoreDto(
    @SerializedName("profile_id")
    val profileId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("surname")
    val surname: String? = null,
    @SerializedName("photo")
    val photo: String? = null
)
