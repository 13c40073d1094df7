/*
 * Reacts to the terms checkbox by vibrating briefly, then enabling the button with the accepted
 * colour when checked or disabling it with the not-accepted colour when unchecked. The vibrator
 * comes from login and the colours from context's theme; both are Login instances.
 */
package app.listeners

import com.evvirio.vikiroom.R
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.CompoundButton
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.login.Login

class TermsCheckListener(val login: Login, val button: MaterialButton, val context: Login) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // When no vibrator service is available, vibration is skipped but the button still
        // updates.
        login.getSystemService(Vibrator::class.java)?.vibrate(
            VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
        if (isChecked) {
            val select: Int = context.resources.getColor(R.color.terms_accepted, context.theme)
            button.setBackgroundColor(select)
            button.isEnabled = true
        } else {
            button.isEnabled = false
            val select: Int = context.resources.getColor(R.color.terms_not_accepted, context.theme)
            button.setBackgroundColor(select)
        }
    }


}
