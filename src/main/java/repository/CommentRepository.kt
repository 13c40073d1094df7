/*
 * Implemented by CommentRemoteSource, whose flow ScoreboardGiftLambda builds.
 */
package repository

import kotlinx.coroutines.flow.Flow
import profile.model.ScoreboardGift
import state.UiState

/**
 * The scoreboard of gifts.
 */
interface CommentRepository {
    fun getScoreboardGift(): Flow<UiState<ScoreboardGift>>
}
