/*
 * Copies the signed-in user's profile from a successful response into SharedPreferences. It writes
 * the "User" file through hostActivity.self and also hostActivity's prefUser, prefEdit and
 * prefSettings. It records prices and counts for service types 2 and 6, the premium expiry,
 * interests, location, and the age and distance preferences. It also sets the show and
 * notification flags to fixed values. A status "error" with the invalid-profile-id message signs
 * the user out. A missing field ends processing through the NullPointerException catch, and
 * non-success responses are only logged.
 */
package mainscreen

import com.google.gson.JsonObject
import android.app.Application
import android.content.Intent
import android.util.Log
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.login.Login
import app.ui.InterestsFormatter
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

class ProfileResponseCallback(
    val hostActivity: MainActivity
) : retrofit2.Callback<JsonObject> {
    override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
        val code = response.raw().code
        if (response.raw().isSuccessful) {
            response.body()?.let { bodyProfile ->
                Log.d("TagLog-MainActivity", "getProfile me: $bodyProfile")
                try {
                    // All required fields are read before any write. A missing one makes get()
                    // return null, and the asString call throws before anything is stored.
                    if (bodyProfile.get("status").asString == "ok") {
                        val responseProfile = bodyProfile.get("response").asJsonObject

                        val age = responseProfile.get("age").asString
                        val dateOfBirth = responseProfile.get("dateOfBirth").asString
                        val name = responseProfile.get("name").asString
                        val surname = responseProfile.get("surname").asString
                        val sex = responseProfile.get("sex").asString
                        val agePref = responseProfile.get("age_pref").asString
                        val sexPref = responseProfile.get("sex_pref").asString
                        val description = responseProfile.get("description").asString
                        val country = responseProfile.get("country").asString
                        val city = responseProfile.get("city").asString
                        val latitude = responseProfile.get("latitude").asString
                        val longitude = responseProfile.get("longitude").asString
                        val vikicoins = responseProfile.get("vikicoins").asString
                        val prem = responseProfile.get("premium").asString
                        val distance = responseProfile.get("pref_distance").asString
                        // The username is optional. Any exception while reading it leaves it "".
                        var currentUsername = ""

                        try {
                            val usernameElement = responseProfile.get("username")
                            if (usernameElement != null)
                                currentUsername = usernameElement.asString ?: ""
                        } catch (_: Exception) {
                        }

                        val context = hostActivity.self
                        val services = responseProfile.get("services").asJsonArray
                        // "fm" is reset to 0 first, so it reads 0 when no type-2 service is
                        // present. The compatibility keys are not reset and keep their previous
                        // values when no type-6 service comes back.
                        context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                            "fm", 0
                        ).apply()
                        // If a service type appears twice, the later entry overwrites the earlier
                        // count and price. A service lacking count or price throws after "fm" has
                        // already been reset.
                        for(i in services) {
                            val service = i.asJsonObject
                            if (service.get("service_type_id").asString == "2"){
                                val countPaidService = service.get("count").asInt
                                val price = service.get("price").asInt
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "fm", countPaidService
                                ).apply()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "fm-price", price
                                ).apply()
                            }
                            if (service.get("service_type_id").asString == "6"){
                                val countPaidService = service.get("count").asInt
                                val price = service.get("price").asInt
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "compatibility", countPaidService
                                ).apply()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "compatibility-price", price
                                ).apply()
                            }
                        }

                        // The expiry is written only for "true", so a non-premium response leaves
                        // any older premiumExpiration in place.
                        if (prem == "true") {
                            val date = responseProfile.get("expiration_date").asString
                            context.getSharedPreferences("User", Application.MODE_PRIVATE)
                                .edit().putString(
                                    "premiumExpiration", date
                                ).apply()
                        }

                        var interestsString = ""
                        // Only a NullPointerException from a missing "interests" field is caught
                        // here, and in that case "" is stored.
                        try {
                            interestsString = InterestsFormatter.format(responseProfile.get("interests").asJsonArray)
                        } catch (_: NullPointerException) {
                        }

                        context.getSharedPreferences("User", Application.MODE_PRIVATE).edit()
                            .putString(
                                "username", currentUsername
                            ).apply()
                        hostActivity.prefEdit.edit().putString(
                                "interests", interestsString
                            ).apply()
                        // The "dateOfBirth" key receives the age field. The response's dateOfBirth
                        // value goes to PrefsStore.setDate on the next line.
                        hostActivity.prefUser.edit().putString(
                                "dateOfBirth", age
                            ).apply()
                        PrefsStore.setDate(context, dateOfBirth)
                        hostActivity.prefUser.edit().putString(
                                "name", name
                            ).apply()
                        hostActivity.prefUser.edit().putString(
                                "secondName", surname
                            ).apply()
                        hostActivity.prefUser.edit().putString("prem", prem).apply()
                        hostActivity.prefUser.edit().putString(
                                "coins", vikicoins
                            ).apply()

                        hostActivity.prefEdit.edit().putString(
                                "description", description
                            ).apply()
                        hostActivity.prefEdit.edit().putString(
                                "sex", sex
                            ).apply()

                        hostActivity.prefSettings.edit().putString(
                                "preferSex", sexPref
                            ).apply()

                        // An empty city stores only the country. For example, country "X" with
                        // city "Y" gives "X, Y".
                        val locationString = if (city == "") {
                            country
                        } else {
                            "$country, $city"
                        }

                        hostActivity.prefEdit.edit().putString(
                                "locationAddress", locationString
                            ).apply()
                        hostActivity.prefEdit.edit().putString(
                            "locationCountry", country
                        ).apply()
                        hostActivity.prefEdit.edit().putString(
                                "locationCity", city
                            ).apply()
                        hostActivity.prefEdit.edit().putString(
                                "locationLat", latitude
                            ).apply()
                        hostActivity.prefEdit.edit().putString(
                                "locationLong", longitude
                            ).apply()
                        // These four flags are set to fixed values on every profile load, whatever
                        // the server returned.
                        hostActivity.prefEdit.edit().putBoolean("showAge", false).apply()
                        hostActivity.prefEdit.edit().putBoolean("showDistance", false)
                            .apply()
                        hostActivity.prefSettings.edit().putBoolean(
                                "matchesNotification", true
                            ).apply()
                        hostActivity.prefSettings.edit().putBoolean(
                                "messagesNotification", true
                            ).apply()
                        PrefsStore.setLoadVC(false, context)

                        // The age preference must hold two-digit bounds at positions 0-1 and 3-4,
                        // for example "18-35" gives a minimum of 18 and a maximum of 35; a bound
                        // that is missing or not a number is left unset.
                        agePref.take(2).toIntOrNull()?.let { hostActivity.prefSettings.edit().putInt(
                            "preferAgeMin",
                            it
                        ).apply() }

                        agePref.drop(3).take(2).toIntOrNull()?.let { hostActivity.prefSettings.edit().putInt(
                            "preferAgeMax",
                            it
                        ).apply() }

                        // distanceNumber keeps the numeric value in every case. Only the
                        // "distance" mode below depends on it being "40000".
                        hostActivity.prefSettings.edit().putInt(
                                "distanceNumber",
                                distance.toInt()
                            ).apply()

                        // "40000" maps to "noMatter", and any other value, such as "50", maps to
                        // "specify".
                        if (distance != "40000") {
                            hostActivity.prefSettings.edit().putString(
                                    "distance",
                                    "specify"
                                ).apply()
                        } else {
                            hostActivity.prefSettings.edit().putString("distance", "noMatter")
                                .apply()
                        }
                    } else {
                        // Only the exact invalid-profile-id message signs the user out. Other
                        // error messages are ignored. A missing error object or profile_id array
                        // throws a NullPointerException, which is caught below.
                        if (bodyProfile.get("status").asString == "error") {
                            bodyProfile.get("error").asJsonObject.getAsJsonArray("profile_id")
                                .get(0).asString.let { error ->
                                    if (error == "The selected profile id is invalid.") {
                                        val settingsForLogin = hostActivity.applicationContext
                                            .getSharedPreferences("loginVikiroom", 0)
                                        settingsForLogin.edit().putString("loginkey", "false")
                                            .apply()

                                        hostActivity.startActivity(
                                            Intent(
                                                hostActivity.applicationContext,
                                                Login::class.java
                                            )
                                        )
                                        hostActivity.finish()

                                        // Because let is inline, this return leaves onResponse
                                        // itself.
                                        return
                                    }
                                }
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                // Unlike the init callback, a failed profile call never signs out; it only logs
                // the code and body.
                if (response.errorBody() != null) {
                    Log.e("TagLog-MainActivity", "getProfile me: failed: $code ${response.errorBody()!!.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
