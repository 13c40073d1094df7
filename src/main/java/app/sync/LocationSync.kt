/*
 * Makes a blocking editLocation call with the stored id, language and bearer token. It waits on
 * the network, so it must not be called on the main thread.
 */
package app.sync

import android.content.Context
import app.api2.MainApi
import app.ui.UserPrefs

/** Sends the geocoded location to the server; true when it answered "ok". */
object LocationSync {
    fun updateLocation(country: String, city: String, latitude: Double, longitude: Double, context: Context): Boolean {
        val response = MainApi.instance.editLocation(
            UserPrefs.getId(context), country, city, latitude, longitude,
            UserPrefs.getLanguage(context), "4.1.0", "application/json", "Bearer " + UserPrefs.getToken(context)
        ).execute()
        // A failed HTTP code, a missing body, or a missing or non-"ok" status all give false. A
        // network error from execute() is not caught and propagates to the caller.
        return response.isSuccessful && response.body()?.get("status")?.asString == "ok"
    }
}
