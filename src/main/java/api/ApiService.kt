/*
 * Retrofit declarations for the service lookup, the top profiles and the two scoreboards. Each
 * call is a suspend function, so it runs on the caller's coroutine.
 */
package api

import com.evvirio.vikiroom.data.api.model.ScoreboardGiftDto
import com.evvirio.vikiroom.data.api.model.ScoreboardPersonDto
import com.evvirio.vikiroom.data.api.model.ServiceResponseDTO
import com.evvirio.vikiroom.data.api.model.TopDetailsResponseDTO
import com.evvirio.vikiroom.data.api.model.TopIdsDTO
import com.evvirio.vikiroom.data.api.model.TopProfileIds
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend as the DI graph reaches it; HeaderInterceptor adds the common headers, so the calls
 * take none but the language of getService.
 */
interface ApiService {
    /**
     * Only this call takes a header of its own: the language goes with each request, while the
     * profile and service ids go in the query string.
     */
    @GET("api/get_service")
    suspend fun getService(
        @Query("profile_id") profileId: String,
        @Query("service_id") serviceId: String,
        @Header("Language") language: String
    ): Response<ServiceResponseDTO>

    @GET("api/top_profiles")
    suspend fun getTopIds(): Response<TopIdsDTO>

    /**
     * The ids travel as a JSON body of type TopProfileIds.
     */
    @POST("api/top_profiles/details")
    suspend fun getTopDetails(@Body ids: TopProfileIds): Response<TopDetailsResponseDTO>

    /**
     * These two calls return the body itself rather than a Response. Under Retrofit's rules, a
     * non-2xx status therefore throws HttpException in the caller instead of returning a status to
     * check.
     */
    @GET("api/scoreboard_gift")
    suspend fun scoreboardGift(): ScoreboardGiftDto

    @GET("api/scoreboard_person")
    suspend fun scoreboardPerson(): ScoreboardPersonDto
}
