/*
 * Describes the app's REST endpoints as one Retrofit interface and builds one shared
 * implementation of it in the companion. Each method only returns an unstarted Call, and nothing
 * is sent until the caller runs execute() or enqueue(). Every call takes its Version, Accept and
 * usually Language and Authorization headers as arguments, because the client adds none itself.
 * Gson parses replies into JsonObject or JsonArray trees, and callers read the fields. The
 * companion builds the client eagerly on first access, and instance, service and getInstance() all
 * return that same object.
 */
package app.api2

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import app.model.ProfileField as ProfileUpdate
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MainApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * segment the base URL carries. The target id travels in the URL query, and the POST body is
     * empty.
     */
    @POST("/api/dislike")
    fun dislike(
        @Query("target_id") targetId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A GET with the id as a query string: a profile id of 42 becomes
     * api/get_profile_services?profile_id=42, relative to the base URL.
     */
    @GET("api/get_profile_services")
    fun getProfileServices(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The reply stays a raw JsonObject. Gson converts it, because Scalars only handles strings and
     * primitive wrappers.
     */
    @GET("api/get_game")
    fun getGame(
        @Query("game_id") gameId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Form-encoded, so both ids go in an application/x-www-form-urlencoded body. The matching add
     * call, addChatToFavourites, sends the same two fields.
     */
    @FormUrlEncoded
    @POST("api/remove_chat_from_favourites")
    fun removeChatFromFavourites(
        @Field("profile_id") profileId: String,
        @Field("chat_id") chatId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Counts dialogs, not messages. getUnreadMessageCount takes the same arguments but calls a
     * different endpoint.
     */
    @GET("api/get_count_of_unread_dialogs")
    fun getUnreadDialogCount(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    @GET("api/get_profile_interests")
    fun getProfileInterests(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Shares its endpoint with getLastMessagesBefore. This variant sends count and that one sends
     * oldMessageId, and both expect a top-level JSON array in the reply.
     */
    @GET("api/get_last_messages")
    fun getLastMessages(
        @Query("profile_id") profileId: String,
        @Query("chat_id") chatId: String,
        @Query("count") count: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * The leading slash resolves this path from the host root. No Language header is sent with
     * this request.
     */
    @GET("/api/get_all_photo_profile")
    fun getAllProfilePhotos(
        @Query("profile_id") profileId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Neither Gson nor Scalars supplies a string converter for JSONArray, so Retrofit falls back
     * to toString(). An array [1,2] goes out as messages=%5B1%2C2%5D in the form body.
     */
    @FormUrlEncoded
    @POST("api/mark_as_seen")
    fun markAsSeen(
        @Field("profile_id") profileId: String,
        @Field("messages") messages: JSONArray,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Retrofit skips null query values, so a null targeted leaves the parameter out entirely. true
     * and false are sent as those words.
     */
    @GET("api/get_all_services")
    fun getAllServices(
        @Query("targeted") targeted: Boolean?,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The same path also takes POST through setUsername, with a form field, and DELETE through
     * deleteUsername. Here the new name goes in the query string of a PUT.
     */
    @PUT("api/profiles/username")
    fun updateUsername(
        @Query("username") username: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * interests is a single string field, so any list must already be joined or serialized by the
     * caller.
     */
    @FormUrlEncoded
    @POST("api/add_interests")
    fun addInterests(
        @Field("profile_id") profileId: String,
        @Field("interests") interests: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends only Version, Accept and Authorization, with no query or body, and returns an untyped
     * JsonObject.
     */
    @GET("api/init")
    fun getInitData(
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends the credentials as form fields with no Authorization header. At BASIC level the
     * logging interceptor records the request line but not this form body.
     */
    @FormUrlEncoded
    @POST("api/auth")
    fun authenticate(
        @Field("email") email: String,
        @Field("password") password: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String
    ): Call<JsonObject>

    /**
     * The only call here with neither Accept nor Authorization. It carries the provider id token
     * and the FCM token as form fields, plus the Version header.
     */
    @FormUrlEncoded
    @POST("api/social_signup")
    fun socialSignup(
        @Field("idToken") idToken: String,
        @Field("email") email: String,
        @Field("name") name: String,
        @Field("provider") provider: String,
        @Field("fcm_token") fcmToken: String,
        @Header("Version") version: String
    ): Call<JsonObject>

    /**
     * Both ids go in the query string of a GET, and the dialog comes back as one JsonObject.
     */
    @GET("api/get_dialog")
    fun getDialog(
        @Query("profile_id") profileId: String,
        @Query("chat_id") chatId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Like dislike, both ids go in the URL query of a bodyless POST, resolved from the host root
     * because of the leading slash.
     */
    @POST("/api/match")
    fun match(
        @Query("initiator_id") initiatorId: String,
        @Query("target_id") targetId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends one profile id as a query parameter, with language passed as a header.
     */
    @GET("api/compatibility")
    fun getCompatibility(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Ints are converted with toString, so a chat id of 7 is sent as chat_id=7. The receiver field
     * is named receiverId exactly as written, unlike the snake_case names beside it.
     * sendReplyMessage posts to the same path with one extra field.
     */
    @FormUrlEncoded
    @POST("api/send-message")
    fun sendMessage(
        @Field("owner_id") ownerId: String,
        @Field("message") message: String,
        @Field("chat_id") chatId: Int,
        @Field("type_id") typeId: Int,
        @Field("receiverId") receiverId: Int,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The form-encoded call to api/upload_image_to_s3, carrying only ids and an isDelete flag and
     * no image. putPhotoById sends a multipart image to the same path.
     */
    @FormUrlEncoded
    @POST("api/upload_image_to_s3")
    fun updatePhotoOnS3(
        @Field("profile_id") profileId: String,
        @Field("photo_id") photoId: Int,
        @Field("isDelete") isDelete: Boolean,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Posts the profile id as the only form field.
     */
    @FormUrlEncoded
    @POST("api/exit")
    fun exit(
        @Field("profile_id") profileId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/give_vikicoins")
    fun giveVikicoins(
        @Field("initiator_id") initiatorId: String,
        @Field("target_id") targetId: String?,
        @Field("vc_count") vcCount: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * package_id is an Int sent as its decimal text, alongside the profile id.
     */
    @FormUrlEncoded
    @POST("api/buy_premium")
    fun postBuyPremium(
        @Field("profile_id") profileId: String,
        @Field("package_id") packageId: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A DELETE with no parameters or body. Only the four headers go with it.
     */
    @DELETE("api/profiles/username")
    fun deleteUsername(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The feedback text is form-encoded, so line breaks and symbols arrive percent-encoded.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    fun sendFeedback(
        @Field("profile_id") profileId: String,
        @Field("feedback") feedback: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Same endpoint as getDialogs, plus a time value passed through as given. The reply is a
     * top-level JSON array.
     */
    @GET("api/dialogs")
    fun getDialogsByTime(
        @Query("profile_id") profileId: String,
        @Query("time") time: String,
        @Query("size") size: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * Sends only the token field. No profile id is part of the request, only the headers.
     */
    @FormUrlEncoded
    @POST("api/set_fcm_token")
    fun setFcmToken(
        @Field("fcm_token") fcmToken: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The game name is URL-encoded into the query by Retrofit. The leading-slash-free path
     * resolves against the base URL.
     */
    @GET("api/dynamic_game_scoreboard")
    fun getGameScoreboard(
        @Query("game_name") gameName: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Both ids are strings here, while report further down sends its ids as Ints.
     */
    @FormUrlEncoded
    @POST("api/check_buy_service")
    fun checkBuyService(
        @Field("profile_id") profileId: String,
        @Field("service_id") serviceId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A GET with headers only, sending no profile id or query.
     */
    @GET("api/standart_photos")
    fun getStandardPhotos(
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A bodyless POST from the host root. Retrofit supplies an empty request body, because POST
     * requires one.
     */
    @POST("/api/scoreboard/update")
    fun updateScoreboard(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The leading slash resolves this path from the host root. No query parameters are sent.
     */
    @GET("/api/get_rec")
    fun getRecommendations(
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends the profile id as a query parameter, and language as a header.
     */
    @GET("api/get_available_lootbox")
    fun getAvailableLootboxes(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Posts two form fields. removeFromBlacklist sends the same pair to its own path.
     */
    @FormUrlEncoded
    @POST("api/add_to_blacklist")
    fun addToBlacklist(
        @Field("initiator_id") initiatorId: String,
        @Field("target_id") targetId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The POST form of api/profiles/username puts the name in a form body. updateUsername instead
     * puts it in the query of a PUT.
     */
    @FormUrlEncoded
    @POST("api/profiles/username")
    fun setUsername(
        @Field("username") username: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Identical to sendMessage plus reply_id. Both target api/send-message, so only the presence
     * of reply_id marks a reply.
     */
    @FormUrlEncoded
    @POST("api/send-message")
    fun sendReplyMessage(
        @Field("owner_id") ownerId: String,
        @Field("message") message: String,
        @Field("chat_id") chatId: Int,
        @Field("type_id") typeId: Int,
        @Field("receiverId") receiverId: Int,
        @Field("reply_id") replyId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A null category is left out of the query. Here language is a query parameter, not the
     * Language header used by most calls.
     */
    @GET("api/get_post")
    fun getPostByCategory(
        @Query("category") category: String?,
        @Query("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    @Multipart
    @POST("api/auth/profile/upload_main_photo")
    fun uploadMainPhoto(
        @Part photo: MultipartBody.Part,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends only the profile id, with no list of message ids, unlike markAsSeen.
     */
    @FormUrlEncoded
    @POST("api/mark_all_messages_as_read")
    fun markAllMessagesAsRead(
        @Field("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    @PUT("api/edit_profile")
    fun updateProfile(
        @Query("profile_id") profileId: String,
        @Query("description") description: String,
        @Query("sex_pref") sexPref: String,
        @Query("age_pref") agePref: String,
        @Query("pref_distance") prefDistance: Int,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Each named RequestBody part is written under its annotation's name with the media type its
     * RequestBody carries. The image part brings its own name.
     */
    @Multipart
    @POST("api/send_image_message")
    fun sendImageMessage(
        @Part image: MultipartBody.Part,
        @Part("owner_id") ownerId: RequestBody,
        @Part("receiver_id") receiverId: RequestBody,
        @Part("chat_id") chatId: RequestBody,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Query-only GET with no Language header.
     */
    @GET("api/profile_coins")
    fun getProfileCoins(
        @Query("profile_id") profileId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Sends the profile and lootbox ids as queries. getLootbox sends the same pair to
     * api/lute_box.
     */
    @GET("api/get_info_about_lootbox")
    fun getLootboxInfo(
        @Query("profile_id") profileId: String,
        @Query("lootbox_id") lootboxId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Headers only, with no query or body.
     */
    @GET("api/get_magic_ball")
    fun getMagicBall(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Headers only, and the reply is a single JsonObject.
     */
    @GET("api/get_premium_packages")
    fun getPackages(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The multipart counterpart of updatePhotoOnS3 on the same path. It carries the image plus the
     * profile and photo ids as RequestBody parts.
     */
    @Multipart
    @POST("api/upload_image_to_s3")
    fun putPhotoById(
        @Part image: MultipartBody.Part,
        @Part("profile_id") profileId: RequestBody,
        @Part("photo_id") photoId: RequestBody,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The photo hash is passed through as given, so computing it is up to the caller.
     */
    @GET("api/check_photo_hash")
    fun checkPhotoHash(
        @Query("photo_hash") photoHash: String,
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * All three values are form fields, and the message is percent-encoded in the body.
     */
    @FormUrlEncoded
    @POST("api/fire_message")
    fun fireMessage(
        @Field("initiator_id") initiatorId: String,
        @Field("target_id") targetId: String,
        @Field("message") message: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The ids are Ints here, each sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/report")
    fun report(
        @Field("init_id") initId: Int,
        @Field("target_id") targetId: Int,
        @Field("report_id") reportId: Int,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The header is named language in lowercase. HTTP header names are case-insensitive, so the
     * server treats it the same as Language.
     */
    @GET("api/profile_gifts")
    fun getProfileGifts(
        @Query("profile_id") profileId: String,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Same path as getDialogsByTime, without the time query.
     */
    @GET("api/dialogs")
    fun getDialogs(
        @Query("profile_id") profileId: String,
        @Query("size") size: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * A null description leaves that field out of the form. The other device and version fields
     * are always sent.
     */
    @FormUrlEncoded
    @POST("api/send_crash_report")
    fun sendCrashReport(
        @Field("error_id") errorId: String,
        @Field("profile_id") profileId: String,
        @Field("description") description: String?,
        @Field("os_version") osVersion: String,
        @Field("device") device: String,
        @Field("app_version") appVersion: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Unlike useService, only the service id is sent, with no profile_id field.
     */
    @FormUrlEncoded
    @POST("api/use_simple_service")
    fun useSimpleService(
        @Field("service_id") serviceId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * isphoto is sent as true or false. The language header is lowercase here too.
     */
    @GET("api/profiles")
    fun getProfiles(
        @Query("username") username: String,
        @Query("isphoto") isPhoto: Boolean,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The paged variant of api/get_post. category is non-null here, and page is sent as its
     * number.
     */
    @GET("api/get_post")
    fun getPostByPage(
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Retrofit sends the path lute_box exactly as written, with the same two ids as
     * getLootboxInfo.
     */
    @GET("api/lute_box")
    fun getLootbox(
        @Query("profile_id") profileId: String,
        @Query("lootbox_id") lootboxId: String,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Both profileId and the Language header are nullable. Retrofit omits a null query parameter
     * and a null header, so either can be left off.
     */
    @GET("api/getVikicoinsHistory")
    fun getVikicoinsHistory(
        @Query("profile_id") profileId: String?,
        @Header("Language") language: String?,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * Sends one profile id as a query parameter, with language passed as a header.
     */
    @GET("api/get_all_interests")
    fun getAllInterests(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Query-only GET with no Language header.
     */
    @GET("api/get_blacklist")
    fun getBlacklist(
        @Query("profile_id") profileId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The counterpart of addToBlacklist, with the same two form fields.
     */
    @FormUrlEncoded
    @POST("api/rm_from_blacklist")
    fun removeFromBlacklist(
        @Field("initiator_id") initiatorId: String,
        @Field("target_id") targetId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A bodyless POST, so Retrofit supplies an empty request body.
     */
    @POST("api/restore")
    fun restore(
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Shares PUT api/edit_profile with the query-based updateProfile. Doubles go out as their
     * toString text, so 55.75 is sent as latitude=55.75.
     */
    @PUT("api/edit_profile")
    fun editLocation(
        @Query("profile_id") profileId: String,
        @Query("country") country: String,
        @Query("city") city: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Both ids go in a form body, and language goes as a header.
     */
    @FormUrlEncoded
    @POST("api/buy_game")
    fun buyGame(
        @Field("profile_id") profileId: String,
        @Field("game_id") gameId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Headers only, with no parameters.
     */
    @GET("api/getGameName")
    fun getGameName(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * language is a query parameter here too, not a header.
     */
    @GET("api/get_article")
    fun getArticle(
        @Query("article_id") articleId: String,
        @Query("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Returns a top-level JSON array, unlike the single object from getDialog.
     */
    @GET("api/get_favourites_dialogs")
    fun getFavouriteDialogs(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * gift_id is an Int, and the language header is lowercase.
     */
    @GET("api/get_gift")
    fun getGift(
        @Query("gift_id") giftId: Int,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * With encoded = true, Retrofit inserts profileId into the path without percent-encoding, so a
     * value containing / or ? changes the URL. A plain id of 42 gives
     * api/profiles/42?isphoto=true.
     */
    @GET("api/profiles/{profileId}")
    fun getProfile(
        @Path(value = "profileId", encoded = true) profileId: String,
        @Query("isphoto") isPhoto: Boolean,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Same path as getProfile, without the isphoto query.
     */
    @GET("api/profiles/{profileId}")
    fun getProfileDetails(
        @Path(value = "profileId", encoded = true) profileId: String,
        @Header("language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Call<Void> discards any response body, so only the status is seen. No Version or Language
     * header is sent.
     */
    @PUT("api/profile/online")
    fun setOnlineStatus(
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<Void>

    /**
     * Both ids are query parameters on a GET.
     */
    @GET("api/get_service")
    fun getService(
        @Query("profile_id") profileId: String,
        @Query("service_id") serviceId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Headers only, and the reply is a single JsonObject.
     */
    @GET("api/get_premium_features")
    fun getPremiumFeatures(
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Counts messages. getUnreadDialogCount counts dialogs with the same arguments.
     */
    @GET("api/get_count_of_unread_messages")
    fun getUnreadMessageCount(
        @Query("profile_id") profileId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Mirror of removeChatFromFavourites, with the same two form fields.
     */
    @FormUrlEncoded
    @POST("api/add_chat_to_favourites")
    fun addChatToFavourites(
        @Field("profile_id") profileId: String,
        @Field("chat_id") chatId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Query-only GET with no Language header.
     */
    @GET("api/get_secondary_photos")
    fun getSecondaryPhotos(
        @Query("profile_id") profileId: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Forwards a store purchase's product id and token as form fields.
     */
    @FormUrlEncoded
    @POST("api/google/purchase")
    fun sendPurchase(
        @Field("product_id") productId: String,
        @Field("token") token: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * A bodyless POST with an empty body. No id is sent, only the headers.
     */
    @POST("api/delete")
    fun deleteAccount(
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Paging back through history: oldMessageId takes the place of count from getLastMessages on
     * the same endpoint.
     */
    @GET("api/get_last_messages")
    fun getLastMessagesBefore(
        @Query("profile_id") profileId: String,
        @Query("chat_id") chatId: String,
        @Query("oldMessageId") oldMessageId: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonArray>

    /**
     * Sends the profile id as well as the service id, unlike useSimpleService.
     */
    @FormUrlEncoded
    @POST("api/use_service")
    fun useService(
        @Field("profile_id") profileId: String,
        @Field("service_id") serviceId: String,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The recipient goes in a field named target, not target_id as in other calls. id_gift is an
     * Int.
     */
    @FormUrlEncoded
    @POST("api/gift")
    fun sendGift(
        @Field("initiator_id") initiatorId: String,
        @Field("target") target: String,
        @Field("desc") desc: String,
        @Field("id_gift") giftId: Int,
        @Header("Language") language: String,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * The leading slash resolves this path from the host root. The Int id becomes its decimal
     * text.
     */
    @FormUrlEncoded
    @POST("/api/auth/profile/upload_standart_photo")
    fun setStandardPhoto(
        @Field("standart_photo_id") standardPhotoId: Int,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    /**
     * Gson serializes the list into a JSON array body with a JSON content type, because Scalars
     * cannot convert a list. An empty list sends [].
     */
    @POST("api/auth/profile/update")
    fun updateProfile(
        @Body updates: ArrayList<ProfileUpdate>,
        @Header("Version") version: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String
    ): Call<JsonObject>

    companion object {
        // Builds the only client this interface uses. It runs once, from the instance initializer,
        // when the companion is first loaded.
        private fun createInstance(): MainApi {
            // Create logging interceptor
            val logger = HttpLoggingInterceptor()
            // BASIC logs each request line plus the response status, size and timing, but no
            // headers or bodies. Query parameters appear in the log, while form fields and the
            // Authorization header do not.
            logger.level = HttpLoggingInterceptor.Level.BASIC

            // Create HTTP client builder with timeouts
            val httpClientBuilder = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
            
            // Add interceptor directly
            httpClientBuilder.interceptors().add(logger)
            // Connect timeout is 20 s and read timeout is 10 s. The write timeout keeps the OkHttp
            // default.
            val httpClient = httpClientBuilder.build()

            // Create Retrofit builder
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(ServerConfig.baseUrl)
            
            // Add converters directly
            val converters = retrofitBuilder.converterFactories()
            // Retrofit checks its built-in converters first, then Scalars, then Gson. String or
            // primitive types would go to Scalars, and the JsonObject, JsonArray and list types
            // used here go to Gson.
            converters.add(ScalarsConverterFactory.create())
            converters.add(GsonConverterFactory.create())
            retrofitBuilder.client(httpClient)
            // Callbacks on the main thread, as Retrofit does by itself on a device (the JVM host
            // would run them on OkHttp's threads).
            retrofitBuilder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            
            // create() returns a proxy whose method annotations Retrofit parses on the first call
            // of each method. A malformed annotation only fails when that method is invoked.
            val retrofit = retrofitBuilder.build()

            // Create and return service instance
            return retrofit.create(MainApi::class.java)
        }

        // Set during companion initialization, so the first access to any companion member builds
        // the client. An exception thrown there surfaces as an initialization error.
        @JvmField
        val instance: MainApi = createInstance()

        // Must stay declared after instance. Property initializers run in source order, and an
        // earlier service would read instance as null.
        @JvmField
        val service: MainApi = instance

        // A static accessor for Java callers that returns the same object as instance and service.
        @JvmStatic
        fun getInstance(): MainApi = instance
    }
}
