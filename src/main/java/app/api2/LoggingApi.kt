/*
 * Builds one Retrofit call that posts a session id, screen name and device details as a form to
 * api/reg_logging, and creates its client once in the companion. The holder is created when the
 * companion is first touched. It gets an OkHttp client with a 20 s connect and 10 s read timeout,
 * the shared ServerConfig.baseUrl, and converters tried Scalars first and then Gson, so Gson
 * parses the JsonObject reply.
 */
package app.api2

import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface LoggingApi {
    @FormUrlEncoded
    @POST("api/reg_logging")
    fun registerLogging(
        @Field("session_id") sessionId: String,
        @Field("screen") screen: String,
        @Field("manufacture") manufacture: String,
        @Field("model") model: String,
        @Field("osVersion") osVersion: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    companion object {
        // Unlike MainApi, this client sets no logging interceptor and no callback executor, so
        // Retrofit's platform default decides where enqueue callbacks run.
        val holder: LoggingApi = run {
            val httpClientBuilder = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
            val httpClient = httpClientBuilder.build()
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(ServerConfig.baseUrl)
            
            // Add converters directly
            val converters = retrofitBuilder.converterFactories()
            converters.add(ScalarsConverterFactory.create())
            converters.add(GsonConverterFactory.create())
            retrofitBuilder.client(httpClient)
            
            val retrofit = retrofitBuilder.build()
            retrofit.create(LoggingApi::class.java)
        }
    }
}
