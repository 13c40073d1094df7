/*
 * Gson envelope for a gift scoreboard reply, pairing a status string with an optional
 * ScoreboardGiftList body.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ScoreboardGiftDto(
    @field:SerializedName("status")
    val status: String? = null,
    @field:SerializedName("response")
    val response: ScoreboardGiftList? = null
)
