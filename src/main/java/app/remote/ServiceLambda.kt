/*
 * Loads one service by id and language and emits Loading and then Success. The request runs on the
 * IO dispatcher and is awaited before anything else is emitted. Failures are thrown rather than
 * emitted as Error.
 */
package app.remote

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import profile.model.Service as Service2
import remote.ChatRemoteSource as ServiceRepository
import state.UiState

class ServiceLambda(
    private val owner: ServiceRepository,
    private val requestId: String,
    private val requestLang: String
) : suspend (FlowCollector<UiState<Service2>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UiState<Service2>>) {
        collector.emit(UiState.Loading(null, null))
        val response = CoroutineScope(Dispatchers.IO).async {
            owner.api.getService(requestId, "5", requestLang)
        }.await()
        val body = response.body()
        // A failed status and an empty body both end here. The thrown message gathers the code,
        // error body, message and body for whoever handles the flow's error.
        if (!response.isSuccessful || body == null) {
            throw Exception(
                """
            Response is not success
            code: ${response.code()}
            error: ${response.errorBody()}
            message: ${response.message()}
            body: $body
        """.trimIndent()
            )
        }
        val service = body.response?.service
        val model = if (service != null) {
            Service2(
                service.id, service.typeId, service.name, service.price,
                service.language, service.description, service.isAvailable, service.targeted
            )
        } else {
            // A successful body without a service still yields Success, holding a default
            // Service2.
            Service2()
        }
        collector.emit(UiState.Success(model, null))
    }
}
