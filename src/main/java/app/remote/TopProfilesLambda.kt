/*
 * Builds the top profile list in two sequential requests: the ids first, then the details for
 * those ids, each run on the IO dispatcher and awaited. A failed status or empty body on either
 * request throws an Exception carrying the response details instead of emitting an Error. Details
 * are paired with ids by comparing the ids' string form with profileId. The matches are then
 * emitted as PersonScore entries in one Success.
 */
package app.remote

import com.evvirio.vikiroom.data.api.model.ProfileTopDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import profile.model.PersonScore
import profile.model.ProfileList
import remote.MainRemoteSource as TopProfilesRepository
import state.UiState

class TopProfilesLambda(private val owner: TopProfilesRepository) :
    suspend (FlowCollector<UiState<ProfileList>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UiState<ProfileList>>) {
        collector.emit(UiState.Loading(null, null))
        val idsResponse = CoroutineScope(Dispatchers.IO).async { owner.api.getTopIds() }.await()
        val body = idsResponse.body()
        if (!idsResponse.isSuccessful || body == null) {
            throw Exception(
                """
            Response is not success
            code: ${idsResponse.code()}
            error: ${idsResponse.errorBody()}
            message: ${idsResponse.message()}
            body: $body
        """.trimIndent()
            )
        }
        // When the id body has no response, the flow ends after Loading without emitting Success
        // or Error.
        val ids = body.response ?: return
        val detailsResponse = CoroutineScope(Dispatchers.IO).async { owner.api.getTopDetails(ids) }.await()
        val detailsBody = detailsResponse.body()
        if (!detailsResponse.isSuccessful || detailsBody == null) {
            throw Exception(
                """
            Response is not success
            code: ${detailsResponse.code()}
            error: ${detailsResponse.errorBody()}
            message: ${detailsResponse.message()}
            body: $detailsBody
        """.trimIndent()
            )
        }

        // Detail entries are collected in the order of the ranked ids.
        val matched = ArrayList<ProfileTopDto>()
        // Each id scans the whole details list. A detail matching no id is dropped, and an id that
        // matches several entries adds each of them. For example, ids 7 then 3 with details for 3
        // and 7 yield 7 then 3.
        idsResponse.body()?.response?.profileIds?.forEach { id ->
            detailsResponse.body()?.response?.profilesDetails?.forEach { dto ->
                if (id.toString() == dto.profileId) {
                    matched.add(dto)
                }
            }
        }

        val scores = matched.map { dto ->
            PersonScore(
                dto.profileId, dto.name, dto.surname, dto.country, dto.city,
                dto.photo, dto.age, premium = dto.premium, distance = dto.distance
            )
        }
        collector.emit(UiState.Success(ProfileList(scores), null))
    }
}
