/*
 * Emits an Error state carrying the throwable's message, possibly null; its signature fits a flow
 * catch handler.
 */
package app.remote

import kotlinx.coroutines.flow.FlowCollector
import state.UiState

class ErrorLambda<T> : suspend (FlowCollector<UiState<T>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UiState<T>>, cause: Throwable) {
        collector.emit(UiState.Error(null, cause.message))
    }
}
