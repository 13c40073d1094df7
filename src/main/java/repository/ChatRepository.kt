/*
 * Implemented by ChatRemoteSource, which builds the flow from the user id and language passed in.
 */
package repository

import kotlinx.coroutines.flow.Flow
import profile.model.Service
import state.UiState

/**
 * The paid "get to the top" service (id 5) as the server describes it to one user.
 */
interface ChatRepository {
    fun getchat(userId: String, language: String): Flow<UiState<Service>>
}
