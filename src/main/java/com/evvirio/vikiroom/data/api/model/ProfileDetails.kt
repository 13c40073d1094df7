package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The details of the ranked profiles, in any order; a missing key leaves null.
 */
@Keep
data class ProfileDetails(
    @SerializedName("profilesDetails")
    val profilesDetails: List<ProfileTopDto>? = null
)
