/*
 * Routes a click to one of several actions chosen by the kind number, casting the untyped target
 * to the class that action needs. Kind 0 checks the login form of an Auth screen and starts the
 * login coroutine, kind 1 opens the games screen, kind 2 stores a chosen distance and saves the
 * profile on EditProfile, and any other kind dismisses a bottom sheet dialog. A kind paired with
 * the wrong target type throws ClassCastException at click time.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import app.injection.PreferenceWriter as PrefsWriter
import security.PasswordHasher
import app.ui.AlertToasts.ToastMaker as AppMessages
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.games.GamesActivity
import com.evvirio.vikiroom.login.Auth
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.text.Regex

class ActionClickListener(private val target: Any, private val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                val self = target as Auth

                // A null text on either field ends the click silently with no toast; only empty
                // strings reach the null_input message.
                if (self.email.text != null) {
                    if (self.password.text != null) {
                        val email = self.email.text.toString().lowercase(Locale.ROOT)
                        val password = self.password.text.toString()

                        if (email != "" && password != "") {
                            val pattern = Regex("[^@ \\t\\r\\n]+@[^@ \\t\\r\\n]+\\.[^@ \\t\\r\\n]+")
                            if (pattern.matches(email)) {
                                // At least eight characters, so "abc12345" passes and "abc1234"
                                // gets the length message.
                                val lengthPattern = Regex("^.{8,}$")
                                if (lengthPattern.matches(password)) {
                                    // Allows only ASCII letters, digits, space and the listed
                                    // symbols; "pässwort1" fails and shows password_incorrect.
                                    val pattern2 = Regex("^([a-zA-Z0-9#?!@\$ %^&*<>\"'`()|;:,./\\[\\]./\\-_~+=]*)$")
                                    if (pattern2.matches(password)) {
                                        val hasher = PasswordHasher()
                                        try {
                                            // The login runs in a new main-thread coroutine, so
                                            // onClick returns before loginAction finishes.
                                            CoroutineScope(Dispatchers.Main).launch(
                                                block = { self.loginAction(self, email, password) }
                                            )
                                        } catch (e: NoSuchAlgorithmException) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        AppMessages.show(self.context, R.string.password_incorrect)
                                    }
                                } else {
                                    AppMessages.show(self.context, R.string.password_length)
                                }
                            } else {
                                AppMessages.show(self.context, R.string.email_format_detect)
                            }
                        } else {
                            AppMessages.show(self.context, R.string.null_input)
                        }
                    }
                }
                return
            }

            1 -> {
                val context = target as Context
                context.startActivity(
                    Intent(context, GamesActivity::class.java)
                )
                return
            }

            2 -> {
                val self = target as EditProfile
                PrefsWriter.putString(self.prefSettings, "distance", "specify")
                val editor = self.prefSettings.edit()
                // selectedMinValue is truncated by toInt, so 37.8 is stored as 37.
                editor.putInt("distanceNumber", self.crystalSeekbar.selectedMinValue.toInt()).apply()
                // When the vibrator service is missing, the 40 ms pulse is skipped without error.
                self.selfActivity.getSystemService(Vibrator::class.java)?.vibrate(
                    VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE)
                )
                self.crystalSeekbar.visibility = android.view.View.VISIBLE
                self.seekText.visibility = android.view.View.VISIBLE
                // Runs only after both distance preferences have been written.
                self.saveProfile()
            }

            else -> (target as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
        }
    }
}
