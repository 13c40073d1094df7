package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Defaults to an empty list when the scoreboard key is absent.
 */
@Keep
data class ScoreboardListDto(
    @field:b_2("scoreboard")
    val scoreboard: List<PersonScoreDto> = listOf()
)
