/*
 * Holds gift score entries read from the JSON key border_score, defaulting to an empty list.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ScoreboardGiftList(
    @field:SerializedName("border_score")
    val scoreboard: List<GiftScoreDto> = listOf()
)
