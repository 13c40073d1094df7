/*
 * Two blocking wrappers over MainApi: one lists the standard photos and one picks one of them.
 * Both build the bearer header from the stored token, run the call synchronously with execute(),
 * and accept only an answer whose status field is "ok".
 */
package api

import android.content.Context
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import models.StandardPhoto

/**
 * The standard pictures a new user may take instead of an own photo. Blocking calls: run them off
 * the main thread. Each answers null when the request fails or the status is not "ok".
 */
object StandardPhotoApi {

    fun getPhotos(context: Context): List<StandardPhoto>? = try {
        val body = MainApi.instance.getStandardPhotos(
            version = "4.1.0",
            accept = "application/json",
            authorization = "Bearer " + PrefsStore.getToken(context)
        ).execute().body()
        // A non-2xx reply gives a null body. The safe calls turn that into null, which is not
        // "ok", so a failed request also returns null without throwing.
        if (body?.get("status")?.asString != "ok") null
        else body.getAsJsonArray("response").map {
            // Each entry must hold both id and photo. If either key is missing, the access throws
            // inside map, and the catch turns the whole list into null.
            val item = it.asJsonObject
            StandardPhoto(item.get("id").asInt, item.get("photo").asString)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** Makes the standard picture with this id the user's main photo; the answer, or null. */
    fun uploadStandardPhoto(context: Context, id: Int): JsonObject? = try {
        val body = MainApi.instance.setStandardPhoto(
            standardPhotoId = id,
            version = "4.1.0",
            accept = "application/json",
            authorization = "Bearer " + PrefsStore.getToken(context)
        ).execute().body()
        // The whole answer object is handed back, not only its response field.
        if (body?.get("status")?.asString == "ok") body else null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
