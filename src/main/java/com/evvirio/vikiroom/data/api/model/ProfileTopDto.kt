package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One ranked profile; every field is nullable, so a missing key leaves null.
 */
@Keep
data class ProfileTopDto(
    @SerializedName("profile_id")
    val profileId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("surname")
    val surname: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("photo")
    val photo: String? = null,
    @SerializedName("age")
    val age: Int? = null,
    @SerializedName("premium")
    val premium: String? = null,
    @SerializedName("distance")
    val distance: Double? = null
)
