/*
 * A Retrofit callback for the profile request: on an ok answer it spreads the profile over Login's
 * three preference files (prefUser, prefEdit, prefSettings) and PrefsStore, then writes the login
 * flag and replaces the login task with MainActivity. Every other outcome ends in
 * setLoading(false) so the login screen works again; a non-ok status and a parse failure also show
 * the sww toast, while a network failure or HTTP error only logs.
 */
package app.listeners

import com.evvirio.vikiroom.R
import android.content.Context
import android.content.Intent
import android.util.Log
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.login.Login
import app.ui.UserPrefs as PrefsStore
import app.ui.AlertToasts.showCenteredToast
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

private const val TAG = "TagLog-LoginActivity"

/**
 * Handles the profile fetch after login, copies the profile into preferences and opens
 * MainActivity on success.
 */
class GoogleProfileFetchCallback(
    val login: Login,
    val profileId: String,
    val email: String
) : Callback<JsonObject> {

    /**
     * Reached when no HTTP answer came back; only loading is reset, with no toast.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.e(TAG, "getProfileId: failed: ${t.message}")
        login.setLoading(false)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // The raw response supplies the success flag here and the status code for the error log.
        val rawResponse = response.raw()
        try {
            if (rawResponse.isSuccessful) {
                // A successful response with a null body skips this block and falls through to the
                // error logging below.
                response.body()?.let { body ->
                    val status = body["status"].asString
                    // Any status other than exactly "ok" stops here, before any preference is
                    // written.
                    if (status != "ok") {
                        showCenteredToast(login.applicationContext, login.applicationContext.resources.getString(R.string.sww))
                        Log.e(TAG, "getProfileById: status error // sww")
                        login.setLoading(false)
                        return
                    }

                    // A missing field makes indexing return null and the member access throw
                    // NullPointerException, which the catch below turns into a toast.
                    val profileObj = body["response"].asJsonObject
                    // All ten values are read before the first write, so a missing field leaves
                    // every preference as it was.
                    val age = profileObj["age"].asString
                    val name = profileObj["name"].asString
                    val surname = profileObj["surname"].asString
                    val sex = profileObj["sex"].asString
                    val dateOfBirth = profileObj["dateOfBirth"].asString
                    val agePref = profileObj["age_pref"].asString
                    val sexPref = profileObj["sex_pref"].asString
                    val description = profileObj["description"].asString
                    val vikicoins = profileObj["vikicoins"].asString
                    val premium = profileObj["premium"].asString


                    // Each put opens its own editor and applies it alone, so the values land one
                    // by one rather than as one batch.
                    login.prefUser.edit().putString("id", profileId).apply()
                    // Key "dateOfBirth" receives the age field; the real date of birth goes to
                    // PrefsStore.setDate below.
                    login.prefUser.edit().putString("dateOfBirth", age).apply()
                    login.prefUser.edit().putString("name", name).apply()
                    login.prefUser.edit().putString("secondName", surname).apply()
                    login.prefUser.edit().putString("email", email).apply()

                    // premium and vikicoins are stored as the server's strings under prem and
                    // coins, unparsed.
                    login.prefUser.edit().putString("prem",premium).apply()
                    login.prefUser.edit().putString("coins",vikicoins).apply()
                    // description, sex and the show flags go to prefEdit, the sex and age wishes
                    // to prefSettings; readers must open the same file.
                    login.prefEdit.edit().putString("description", description).apply()

                    login.prefEdit.edit().putString("sex", sex).apply()
                    login.prefSettings.edit().putString("preferSex", sexPref).apply()
                    // showAge and showDistance are reset to false at every login, whatever was
                    // stored before.
                    login.prefEdit.edit().putBoolean("showAge", false).apply()
                    login.prefEdit.edit().putBoolean("showDistance", false).apply()

                    login.prefSettings.edit().putBoolean("matchesNotification", true).apply()
                    login.prefSettings.edit().putBoolean("messagesNotification", true).apply()

                    // age_pref must hold two-digit bounds at positions 0-1 and 3-4, e.g. "18-35"
                    // gives min 18 and max 35; a bound that is missing or not a number is left
                    // unset.
                    agePref.take(2).toIntOrNull()?.let { login.prefSettings.edit().putInt("preferAgeMin", it).apply() }
                    agePref.drop(3).take(2).toIntOrNull()?.let { login.prefSettings.edit().putInt("preferAgeMax", it).apply() }
                    // The distance mode is always reset to "specify", not taken from the profile.
                    login.prefSettings.edit().putString("distance", "specify").apply()
                    // The server's dateOfBirth string goes to PrefsStore unparsed, with the
                    // activity context.
                    PrefsStore.setDate(login.activityContext, dateOfBirth)
                    PrefsStore.setLoadVC(false, login.activityContext)

                    // The "loginkey" flag is written only after every profile value has been
                    // stored.
                    val prefID = login.applicationContext.getSharedPreferences("loginVikiroom", Context.MODE_PRIVATE).edit()
                    prefID.putString("loginkey", "true")
                    prefID.apply()
                    // MainActivity is started before finishAffinity closes the login task's
                    // activities.
                    login.startActivity(Intent(login, MainActivity::class.java))
                    // finishAffinity clears the login task, so Back from MainActivity does not
                    // return to login.
                    login.finishAffinity()
                    Log.d(TAG, "getProfile: success")
                    // Returning here keeps the error path below from resetting loading on a screen
                    // that is closing.
                    return
                }
            }

            // This is reached on an HTTP failure or an empty body; the loading state is cleared
            // either way.
            response.errorBody()?.let { error ->
                Log.e(
                    TAG,
                    "getProfile: failed: ${rawResponse.code} ${error.string()}"
                )
            }
            login.setLoading(false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            login.setLoading(false)
            showCenteredToast(login.applicationContext, login.applicationContext.resources.getString(R.string.sww))
            Log.e(TAG, "getProfileById: NPE or IOE // sww")
        } catch (e: IOException) {
            e.printStackTrace()
            login.setLoading(false)
            showCenteredToast(login.applicationContext, login.applicationContext.resources.getString(R.string.sww))
            Log.e(TAG, "getProfileById: NPE or IOE // sww")
        }
    }
}
