/*
 * Serves the service description as a flow: ServiceLambda makes the request, up to three retries
 * follow when IsRetryableError accepts the error, and ErrorLambda handles what remains.
 */
package remote

import api.ApiService
import app.remote.ErrorLambda
import app.remote.IsRetryableError
import app.remote.ServiceLambda
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import repository.ChatRepository

class ChatRemoteSource(val api: ApiService) : ChatRepository {
    override fun getchat(userId: String, language: String) =
        flow(ServiceLambda(this, userId, language)).retry(3, IsRetryableError()).catch(ErrorLambda())
}
