/*
 * Emits Loading first, then either the mapped person scoreboard as Success or an Error carrying
 * the exception's message.
 */
package remote

import api.ApiService
import kotlinx.coroutines.flow.flow
import mapper.ScoreboardGiftMapper
import repository.ReportRepository
import state.UiState

class ReportRemoteSource(val api: ApiService) : ReportRepository {
    override fun getScoreboardPerson() = flow {
        emit(UiState.Loading(null, null))
        try {
            emit(UiState.Success(ScoreboardGiftMapper.map(api.scoreboardPerson()), null))
        } catch (e: Exception) {
            // A null localized message falls back to a fixed English text.
            emit(UiState.Error(null, e.localizedMessage ?: "An unexpected error occurred"))
        }
    }
}
