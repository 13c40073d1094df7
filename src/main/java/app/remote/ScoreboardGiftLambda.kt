/*
 * Emits Loading and then the mapped scoreboard gift from the owner's API as Success. Any Exception
 * from the call or the mapping is emitted as an Error state rather than thrown.
 */
package app.remote

import kotlinx.coroutines.flow.FlowCollector
import mapper.ScoreboardGiftMapper
import profile.model.ScoreboardGift
import remote.CommentRemoteSource as ScoreboardRepository
import state.UiState

class ScoreboardGiftLambda(private val owner: ScoreboardRepository) :
    suspend (FlowCollector<UiState<ScoreboardGift>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UiState<ScoreboardGift>>) {
        try {
            collector.emit(UiState.Loading(null, null))
            val dto = owner.api.scoreboardGift()
            collector.emit(UiState.Success(ScoreboardGiftMapper.map(dto), null))
        } catch (e: Exception) {
            // A fixed text is used when the exception has no localized message, so this Error
            // never carries a null message.
            collector.emit(UiState.Error(null, e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
