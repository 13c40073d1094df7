/*
 * Handles the app's init response. On an HTTP success whose status is not "error", it saves the
 * server version and re-sends the stored FCM token when its hash does not match the server's
 * token. It then compares the built-in app version "4.1.0" with the server version part by part.
 * If the server is newer, it shows an update bottom sheet at most once in any period of more than
 * four days, tracked in the "Init" preferences. On an HTTP 401 it clears the login flag and opens
 * Login; other failures are only printed or logged.
 */
package mainscreen

import com.google.gson.JsonObject
import android.app.Application
import android.content.Intent
import android.util.Log
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.push.PushNotificationService
import security.PasswordHasher
import app.injection.PreferenceWriter as PrefsWriter
import app.ui.RateAppListener
import app.ui.AlertToasts.ToastMaker
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Both parameters are MainActivity. contextActivity supplies preferences, dialogs and strings,
 * while hostActivity is used for the bearer request and for navigation to Login.
 */
class InitResponseCallback(
    val contextActivity: MainActivity,
    val hostActivity: MainActivity
) : retrofit2.Callback<JsonObject> {
    override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
        val code = response.raw().code
        if (response.raw().isSuccessful) {
            response.body()?.let { body ->
                Log.d("TagLog-MainActivity", "getInit: $body")

                // An "error" status returns before anything is stored, so neither the token check
                // nor the update check runs.
                if (body.getAsJsonPrimitive("status").asString == "error")
                    return

                val bodyResponce = body.getAsJsonObject("response")
                val token = bodyResponce.get("token").asString
                val config = bodyResponce.getAsJsonObject("config")
                val versionServer = config.get("version").asString
                config.get("policy").asString
                config.get("event").asString
                val notificationID = PushNotificationService.DEFAULT_NOTIFICATION_ID

                val settingsFcm = contextActivity.getSharedPreferences("Fcm", Application.MODE_PRIVATE)
                // An absent token becomes "", which makes the substring below throw, so
                // tokenMatches is false and the bearer request is sent.
                val token2 = settingsFcm.getString("fcmtoken", "") ?: ""

                // serverVersion is saved before any comparison, so it is stored even if the
                // version parsing below fails.
                contextActivity.getSharedPreferences("Init", Application.MODE_PRIVATE).edit()
                    .putString("serverVersion", versionServer).apply()

                // Re-register the FCM token when its hash differs from the server's copy
                try {
                    val tokenMatches = try {
                        // Only the last 20 characters are hashed. A token of 15 characters gives
                        // substring(-5), which throws and counts as a mismatch.
                        PasswordHasher.hash(token2.substring(token2.length - 20)) == token
                    } catch (e: StringIndexOutOfBoundsException) {
                        e.printStackTrace()
                        false
                    }
                    if (!tokenMatches)
                        MainActivity.sendBearerRequest(
                            hostActivity,
                            hostActivity.self,
                            token2
                        )
                } catch (e: StringIndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }

                try {
                    val appVersionList = "4.1.0".split(".")
                    val serverVersionList = versionServer.split(".")

                    Log.d("InitTools", "appVersion: 4.1.0")
                    Log.d("InitTools", "serverVersion: $versionServer")

                    // Offer the update sheet when the server version is newer
                    for (i in 0..2) {
                        val appVersion = appVersionList[i].toInt()
                        val serverVersion = serverVersionList[i].toInt()

                        if (serverVersion <= appVersion) {
                            if (serverVersion < appVersion) {
                                break
                            }
                        } else {
                            val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.UK)
                            val nowDate = Date()

                            val prefs = contextActivity.getSharedPreferences("Init", Application.MODE_PRIVATE)
                            // The 1900 default makes the day difference huge on first run, so the
                            // sheet can show right away.
                            val lastDateOfShowPopup = prefs.getString("lastTimeShowUpdate", "01.01.1900") ?: ""

                            // Today is formatted and then parsed back, which drops the time of
                            // day, so the difference below is counted between two midnights.
                            val c = dateFormat.format(nowDate)

                            try {
                                val c1 = dateFormat.parse(c)
                                val c2 = dateFormat.parse(lastDateOfShowPopup)

                                if ((c2 != null) && (c1 != null)) {
                                    val diff = c1.time - c2.time

                                    // Example: last shown 01.03.2024 and today 06.03.2024 is 5
                                    // days, which is more than 4, so it shows. With today
                                    // 05.03.2024 the difference is 4 and nothing happens.
                                    if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 4) {
                                        // The date is saved before the dialog is built, so the
                                        // four-day wait restarts even if the views are missing and
                                        // the sheet never appears.
                                        PrefsWriter.putString(contextActivity.getSharedPreferences(
                                                        "Init",
                                                        Application.MODE_PRIVATE
                                                    ), "lastTimeShowUpdate",
                                                        SimpleDateFormat(
                                                            "dd.MM.yyyy",
                                                            Locale.UK
                                                        ).format(
                                                            Date()
                                                        )
                                                    )

                                        val bottomSheetDialog = BottomSheetDialog(contextActivity)
                                        bottomSheetDialog.setContentView(R.layout.bottom_sheet_update_layout)

                                        val btnUpdate = bottomSheetDialog.findViewById<MaterialButton>(
                                            R.id.btnUpdate
                                        )
                                        val updateMsg =
                                            bottomSheetDialog.findViewById<MaterialTextView>(
                                                R.id.updateMsg
                                            )

                                        // The sheet is shown only when both views exist in the
                                        // inflated layout.
                                        if ((updateMsg != null) && (btnUpdate != null)) {
                                            updateMsg.text = contextActivity.resources.getString(
                                                R.string.next_version
                                            ) + " " + versionServer + " " + contextActivity.resources.getString(R.string.is_update)

                                            btnUpdate.setOnClickListener(
                                                RateAppListener(
                                                    contextActivity,
                                                    bottomSheetDialog
                                                )
                                            )
                                            bottomSheetDialog.show()
                                        }
                                    }
                                }
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                            // The loop stops once a newer part is found, whether or not the sheet
                            // was shown.
                            break
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                // Reading errorBody().string() can throw IOException, which is caught below.
                // Non-401 codes are only logged.
                if (response.errorBody() != null) {
                    Log.e("TagLog-MainActivity", "getInit: failed: $code ${response.errorBody()!!.string()}")
                    // On 401 the user is signed out: loginkey becomes "false" in "loginVikiroom",
                    // Login starts, and this activity finishes.
                    if (code == 401) {
                        ToastMaker.showToastWithVibration(contextActivity, R.string.signUpRequired)

                        val settingsForLogin = hostActivity.applicationContext.getSharedPreferences("loginVikiroom", 0)
                        val editor = settingsForLogin.edit()
                        editor.putString("loginkey", "false")
                        editor.apply()

                        hostActivity.startActivity(Intent(hostActivity.applicationContext, Login::class.java))
                        hostActivity.finish()
                        return
                    }
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }
}
