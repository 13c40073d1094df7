/*
 * Immutable page state that next derives from each UiState emission. Loading keeps the previous
 * response; Success replaces the whole state; Error keeps the response and sets a message, which
 * is "error" when none is given.
 */
package app.chestmodel

import state.UiState

/**
 * What a ranking page shows: a load under way, the last answer, the last error's text, and
 * whether the last load has ended.
 */
data class ChestUiState<T>(
    val loading: Boolean = false,
    val response: T? = null,
    val errorMessage: String = "",
    val finished: Boolean = false
) {
    /**
     * Depends only on response, so an error after a success still counts as loaded.
     */
    val loaded: Boolean
        get() = response != null

    /** The state after one state of a repository's flow. */
    fun next(state: UiState<T>): ChestUiState<T> = when (state) {
        is UiState.Loading -> copy(loading = true, errorMessage = "", finished = false)
        is UiState.Success -> ChestUiState(false, state.value, "", true)
        is UiState.Error -> copy(loading = false, errorMessage = state.message ?: "error", finished = true)
        UiState.Idle -> this
    }

    companion object {
        /** copy() in the form callers write it: each set bit of mask keeps that field of state. */
        @JvmStatic
        fun <T> copyWith(state: ChestUiState<T>, loading: Boolean, response: T?, errorMessage: String, mask: Int) =
            state.copy(
                loading = if (mask and 1 != 0) state.loading else loading,
                response = if (mask and 2 != 0) state.response else response,
                errorMessage = if (mask and 4 != 0) state.errorMessage else errorMessage
            )
    }
}
