package app.ui.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.CompoundButton
import app.encoding.CoroutineLauncher
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Same flow as the switch listener, but starts a SaveExactLocation with the new checked state.
 */
class EditProfileToggleListener(val profile: EditProfile) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Ignores checked changes not made by touch, so state restored in code does not resend.
        if (!view.isPressed) return

        val context = profile.selfActivity
        val v = context.getSystemService(Vibrator::class.java)
        v?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        // 3 is the mask for the defaulted launch arguments
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO), null, SaveExactLocation(isChecked, profile, null), 3)
    }
}
