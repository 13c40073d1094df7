/*
 * Being sealed, a when over it can cover all four states exhaustively, and because Idle is typed
 * with Nothing it fits any UiState.
 */
package state

/**
 * What a screen shows of one request: not started yet, loading, the answer, or the error's message.
 */
sealed class UiState<out T> {
    object Idle : UiState<Nothing>()

    data class Loading<out T>(val value: T?, val message: String?) : UiState<T>()

    data class Success<out T>(val value: T?, val message: String?) : UiState<T>() {
        /**
         * service is only another name for value.
         */
        val service: T?
            get() = value
    }

    data class Error<out T>(val value: T?, val message: String?) : UiState<T>()
}
