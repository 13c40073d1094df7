package mainscreen

import a6.o_2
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
) : T9.f_2<o_2> {
    override fun onFailure(call: T9.d_2<o_2>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: T9.d_2<o_2>, response: T9.D_2<o_2>) {
        val code = response.a.B
        if (response.a.e()) {
            response.b?.let { bodyProfile ->
                Log.d("TagLog-MainActivity", "getProfile me: $bodyProfile")
                try {
                    // Only a status of "ok" updates the stored profile; any missing field in this
                    // block throws a null pointer that the outer catch logs, leaving earlier
                    // writes in place.
                    if (bodyProfile.o("status").g() == "ok") {
                        val responseProfile = bodyProfile.o("response").f()

                        val age = responseProfile.o("age").g()
                        val dateOfBirth = responseProfile.o("dateOfBirth").g()
                        val name = responseProfile.o("name").g()
                        val surname = responseProfile.o("surname").g()
                        val sex = responseProfile.o("sex").g()
                        val agePref = responseProfile.o("age_pref").g()
                        val sexPref = responseProfile.o("sex_pref").g()
                        val description = responseProfile.o("description").g()
                        val country = responseProfile.o("country").g()
                        val city = responseProfile.o("city").g()
                        val latitude = responseProfile.o("latitude").g()
                        val longitude = responseProfile.o("longitude").g()
                        val vikicoins = responseProfile.o("vikicoins").g()
                        val prem = responseProfile.o("premium").g()
                        val distance = responseProfile.o("pref_distance").g()
                        var currentUsername = ""

                        try {
                            val usernameElement = responseProfile.o("username")
                            if (usernameElement != null)
                                // Username is optional; an absent or unreadable value is stored as
                                // an empty string.
                                currentUsername = usernameElement.g() ?: ""
                        } catch (_: Exception) {
                        }

                        val context = hostActivity.self
                        val services = responseProfile.o("services").e()
                        // The "fm" count is reset to 0 first, so it stays 0 when no service of
                        // type "2" is listed.
                        context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                            "fm", 0
                        ).apply()
                        // Service type "2" sets the "fm" count and price, and type "6" sets the
                        // compatibility count and price; a later entry of the same type overwrites
                        // an earlier one.
                        for(i in services.r) {
                            val service = i.f()
                            if (service.o("service_type_id").g() == "2"){
                                val countPaidService = service.o("count").c()
                                val price = service.o("price").c()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "fm", countPaidService
                                ).apply()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "fm-price", price
                                ).apply()
                            }
                            if (service.o("service_type_id").g() == "6"){
                                val countPaidService = service.o("count").c()
                                val price = service.o("price").c()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "compatibility", countPaidService
                                ).apply()
                                context.getSharedPreferences("User", Application.MODE_PRIVATE).edit().putInt(
                                    "compatibility-price", price
                                ).apply()
                            }
                        }

                        // Premium expiration is written only when premium is "true"; it is never
                        // cleared otherwise.
                        if (prem == "true") {
                            val date = responseProfile.o("expiration_date").g()
                            context.getSharedPreferences("User", Application.MODE_PRIVATE)
                                .edit().putString(
                                    "premiumExpiration", date
                                ).apply()
                        }

                        var interestsString = ""
                        try {
                            // Missing interests leave an empty string instead of failing the
                            // profile update.
                            interestsString = InterestsFormatter.format(responseProfile.o("interests").e())
                        } catch (_: NullPointerException) {
                        }

                        context.getSharedPreferences("User", Application.MODE_PRIVATE).edit()
                            .putString(
                                "username", currentUsername
                            ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                                "interests", interestsString
                            ).apply()
                        // The age value is stored under "dateOfBirth" here, while the real date of
                        // birth goes through the separate store call below.
                        hostActivity.getPrefUser().edit().putString(
                                "dateOfBirth", age
                            ).apply()
                        PrefsStore.setDate(context, dateOfBirth)
                        hostActivity.getPrefUser().edit().putString(
                                "name", name
                            ).apply()
                        hostActivity.getPrefUser().edit().putString(
                                "secondName", surname
                            ).apply()
                        hostActivity.getPrefUser().edit().putString("prem", prem).apply()
                        hostActivity.getPrefUser().edit().putString(
                                "coins", vikicoins
                            ).apply()

                        hostActivity.getPrefEdit().edit().putString(
                                "description", description
                            ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                                "sex", sex
                            ).apply()

                        hostActivity.getPrefSettings().edit().putString(
                                "preferSex", sexPref
                            ).apply()

                        // An empty city gives just the country; otherwise "country, city", for
                        // example "Spain, Madrid".
                        val locationString = if (city == "") {
                            country
                        } else {
                            "$country, $city"
                        }

                        hostActivity.getPrefEdit().edit().putString(
                                "locationAddress", locationString
                            ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                            "locationCountry", country
                        ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                                "locationCity", city
                            ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                                "locationLat", latitude
                            ).apply()
                        hostActivity.getPrefEdit().edit().putString(
                                "locationLong", longitude
                            ).apply()
                        // Show-age, show-distance and both notification flags are forced to fixed
                        // values on every profile load, whatever was set before.
                        hostActivity.getPrefEdit().edit().putBoolean("showAge", false).apply()
                        hostActivity.getPrefEdit().edit().putBoolean("showDistance", false)
                            .apply()
                        hostActivity.getPrefSettings().edit().putBoolean(
                                "matchesNotification", true
                            ).apply()
                        hostActivity.getPrefSettings().edit().putBoolean(
                                "messagesNotification", true
                            ).apply()
                        PrefsStore.setLoadVC(false, context)

                        // The age preference must hold two-digit bounds at positions 0-1 and 3-4,
                        // for example "18-35" gives a minimum of 18 and a maximum of 35; any other
                        // shape throws an exception that is not caught here.
                        hostActivity.getPrefSettings().edit().putInt(
                            "preferAgeMin",
                            agePref.substring(0, 2).toInt()
                        ).apply()

                        hostActivity.getPrefSettings().edit().putInt(
                            "preferAgeMax",
                            agePref.substring(3, 5).toInt()
                        ).apply()

                        // Distance must be an integer string; a distance of exactly "40000" is
                        // stored as "noMatter", any other value as "specify".
                        hostActivity.getPrefSettings().edit().putInt(
                                "distanceNumber",
                                distance.toInt()
                            ).apply()

                        if (distance != "40000") {
                            hostActivity.getPrefSettings().edit().putString(
                                    "distance",
                                    "specify"
                                ).apply()
                        } else {
                            hostActivity.getPrefSettings().edit().putString("distance", "noMatter")
                                .apply()
                        }
                    } else {
                        if (bodyProfile.o("status").g() == "error") {
                            // Only the specific invalid-profile message logs the user out and
                            // returns to the login screen; any other error is ignored.
                            bodyProfile.o("error").f().q("profile_id")
                                .i(0).g().let { error ->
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
                if (response.c != null) {
                    Log.e("TagLog-MainActivity", "getProfile me: failed: $code ${response.c!!.h()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
