/*
 * TopProfilesLambda emits the result, errors accepted by IsRetryableError are retried up to three
 * times, and ErrorLambda handles the rest.
 */
package remote

import api.ApiService
import app.remote.ErrorLambda
import app.remote.IsRetryableError
import app.remote.TopProfilesLambda
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import repository.MainRepository

class MainRemoteSource(val api: ApiService) : MainRepository {
    override fun getTopProfiles() = flow(TopProfilesLambda(this)).retry(3, IsRetryableError()).catch(ErrorLambda())
}
