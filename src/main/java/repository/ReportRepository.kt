/*
 * Implemented by ReportRemoteSource, which emits Loading first, then Success or Error.
 */
package repository

import kotlinx.coroutines.flow.Flow
import profile.model.ScoreboardGift
import state.UiState

/**
 * The scoreboard of people, in the rows of the gift scoreboard.
 */
interface ReportRepository {
    fun getScoreboardPerson(): Flow<UiState<ScoreboardGift>>
}
