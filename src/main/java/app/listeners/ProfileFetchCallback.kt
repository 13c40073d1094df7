/*
 * Handles the Retrofit reply to a profile request. A network failure, a non-2xx or empty reply, or
 * a status other than "ok" each end by clearing the loading state on auth. Only the "ok" path
 * writes the profile into the three preference files passed in, plus a flag in "loginVikiroom". It
 * then opens MainActivity and closes every activity below it in the task.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import app.ui.AlertToasts
import app.ui.UserPrefs
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Auth
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "TagLog-AuthActivity"

/**
 * The profile fetch after an email login: copies the profile into the given preferences, as
 * GoogleProfileFetchCallback does for Google, and opens MainActivity.
 */
class ProfileFetchCallback(
    val auth: Auth,
    val userPrefs: SharedPreferences,
    val profileId: String,
    val email: String,
    val edit: SharedPreferences,
    val settings: SharedPreferences,
    val context: Context
) : Callback<JsonObject> {

    /**
     * Network or conversion failures only log and stop loading; unlike the status and parse errors
     * below, the user gets no toast here.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.e(TAG, "getProfile: failed: ${t.message}")
        auth.setLoading(false)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        try {
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                Log.e(TAG, "getProfile: failed: ${response.code()} ${response.errorBody()?.string()}")
                auth.setLoading(false)
                return
            }
            if (body["status"].asString != "ok") {
                AlertToasts.showCenteredToast(context, context.resources.getString(R.string.sww))
                auth.setLoading(false)
                return
            }
            // The same keys as after a Google login; "dateOfBirth" holds the age there too.
            val profile = body["response"].asJsonObject
            val agePref = profile["age_pref"].asString
            // apply() writes to disk later, but the in-memory values are visible at once, so
            // MainActivity, started below, can read them.
            userPrefs.edit().putString("id", profileId).putString("dateOfBirth", profile["age"].asString)
                .putString("name", profile["name"].asString).putString("secondName", profile["surname"].asString)
                .putString("email", email).putString("prem", profile["premium"].asString)
                .putString("coins", profile["vikicoins"].asString).apply()
            edit.edit().putString("description", profile["description"].asString)
                .putString("sex", profile["sex"].asString).putBoolean("showAge", false)
                .putBoolean("showDistance", false).apply()
            // The age range is split by position: "18-35" gives min 18 from the first two
            // characters and max 35 from the fourth and fifth. A part that is not a number leaves
            // that key unwritten.
            settings.edit().putString("preferSex", profile["sex_pref"].asString)
                .putBoolean("matchesNotification", true).putBoolean("messagesNotification", true)
                .also { e -> agePref.take(2).toIntOrNull()?.let { e.putInt("preferAgeMin", it) } }
                .also { e -> agePref.drop(3).take(2).toIntOrNull()?.let { e.putInt("preferAgeMax", it) } }
                .putString("distance", "specify").apply()
            UserPrefs.setDate(context, profile["dateOfBirth"].asString)
            UserPrefs.setLoadVC(false, context)
            context.getSharedPreferences("loginVikiroom", Context.MODE_PRIVATE).edit().putString("loginkey", "true").apply()
            // finishAffinity after startActivity closes auth and the activities beneath it in this
            // task, so Back from MainActivity does not lead back to login.
            auth.startActivity(Intent(context, MainActivity::class.java))
            auth.finishAffinity()
        } catch (e: RuntimeException) {
            // A missing or malformed field: the same "something went wrong" as a status error.
            e.printStackTrace()
            auth.setLoading(false)
            AlertToasts.showCenteredToast(context, context.resources.getString(R.string.sww))
        }
    }
}
