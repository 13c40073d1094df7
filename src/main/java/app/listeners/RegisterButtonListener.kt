/*
 * Validates the registration form on click and, when every check passes, opens RegisterBase with
 * the lowercased email in a UserProfile and the hashed password. Mode 0 runs this form path and
 * reads its fields from the RegisterStart passed in as context. Every other mode only shows an
 * unavailable message. Failed checks go through showCenteredToast, which vibrates before showing a
 * centered toast.
 */
package app.listeners

import com.evvirio.vikiroom.R
import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast
import com.evvirio.vikiroom.login.RegisterBase
import com.evvirio.vikiroom.login.RegisterStart
import app.ui.AlertToasts
import app.ui.UserProfile as User
import security.PasswordHasher
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

class RegisterButtonListener(val context: Context, val mode: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Mode 0 requires the context to be a RegisterStart; otherwise the cast throws
                // ClassCastException.
                val context = this.context as RegisterStart

                // Input is copied into the activity's fields before any check, so they hold the
                // latest text even when validation fails.
                context.email = context.emailField.text.toString()
                context.confPassword = context.repeatPasswordField.text.toString()
                context.password = context.passwordField.text.toString()
                // Checks run in order and only the first failing one shows a message; for example,
                // a valid email and password with a differing confirmation show only
                // register_passwords_differ.
                when {
                    context.email == "" || context.confPassword == "" || context.password == "" -> {
                        showCenteredToast(context.hostActivity, context.resources.getString(R.string.fill_all_fields))
                    }
                    !Pattern.matches(context.emailPattern, context.email) -> {

                        showCenteredToast(context.hostActivity, context.resources.getString(R.string.register_email_format))
                    }
                    !Pattern.matches(context.passwordPattern, context.password) -> {

                        showCenteredToast(context.hostActivity, context.resources.getString(R.string.register_password_format))
                    }
                    context.confPassword != context.password -> {

                        showCenteredToast(context.hostActivity, context.getString(R.string.register_passwords_differ))
                    }
                    else -> {
                        val registerBase = Intent(context, RegisterBase::class.java)
                        val user = User(context.email.lowercase(), "")
                        try {
                            // If hashing throws NoSuchAlgorithmException, the trace is printed and
                            // RegisterBase still starts, without a password extra.
                            registerBase.putExtra("password", PasswordHasher.hash(context.password))
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        }
                        registerBase.putExtra("classUser", user)
                        context.startActivity(registerBase)
                    }
                }
            }
            else -> {
                // Any mode other than 0 skips the form entirely.
                AlertToasts.ToastMaker.showToastWithVibration(context, R.string.register_unavailable)
            }
        }
    }
}

// Vibrates briefly and shows the text as a centered toast; nothing is shown when there is no vibrator.
internal fun showCenteredToast(context: Context, text: String) {
    val centered = SpannableString(text)
    centered.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length - 1, 18)
    val vibrator = context.getSystemService(Vibrator::class.java)
    if (vibrator != null) {
        vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
        Toast.makeText(context, centered, Toast.LENGTH_SHORT).show()
    }
}
