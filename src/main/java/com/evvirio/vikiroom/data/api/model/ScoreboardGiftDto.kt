package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields default to null, so absent keys still deserialize.
 */
@Keep
data class ScoreboardGiftDto(
    @field:b_2("status")
    val status: String? = null,
    @field:b_2("response")
    val response: ScoreboardGiftList? = null
)
