/*
 * Holds person score entries read from the scoreboard JSON key, with an empty list by default.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ScoreboardListDto(
    @field:SerializedName("scoreboard")
    val scoreboard: List<PersonScoreDto> = listOf()
)
