/*
 * Collects a flow of UiState into one StateFlow of ChestUiState, starting at construction. The
 * secondary constructor takes its source from the use case's repository call for the gift
 * scoreboard; the primary one accepts any flow factory.
 */
package app.chest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chestmodel.ChestUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import profile.model.ScoreboardGift
import state.UiState
import usecase.CommentUseCase

/**
 * The top gifts page: the gift scoreboard from the server.
 */
open class ChestViewModel(private val source: () -> Flow<UiState<ScoreboardGift>>) : ViewModel() {
    constructor(useCase: CommentUseCase) : this({ useCase.repository.getScoreboardGift() })

    private val state = MutableStateFlow(ChestUiState<ScoreboardGift>())

    val uiState: StateFlow<ChestUiState<ScoreboardGift>> = state.asStateFlow()

    private var job: Job? = null

    init {
        refreshChest()
    }

    fun refreshChest() {
        // Cancelling the previous collection keeps an older load from overwriting a newer one.
        // source() is called again, so each refresh collects a fresh flow.
        job?.cancel()
        // Each emission is folded into the current state with next, so a new Loading state keeps
        // the last response on screen.
        job = viewModelScope.launch { source().collect { state.value = state.value.next(it) } }
    }
}
