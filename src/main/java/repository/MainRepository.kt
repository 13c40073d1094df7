/*
 * Implemented by MainRemoteSource, which retries the request before giving up.
 */
package repository

import kotlinx.coroutines.flow.Flow
import profile.model.ProfileList
import state.UiState

/**
 * The top profiles, ranked by the server.
 */
interface MainRepository {
    fun getTopProfiles(): Flow<UiState<ProfileList>>
}
