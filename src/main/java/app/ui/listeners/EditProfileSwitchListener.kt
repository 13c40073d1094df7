/*
 * Reacts to a user-pressed switch change on the edit-profile screen: vibrates for 40 ms, then
 * launches a SwitchUpdateTask carrying the new state on an IO-dispatched scope.
 */
package app.ui.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.CompoundButton
import app.encoding.CoroutineLauncher
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class EditProfileSwitchListener(val profile: EditProfile) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Programmatic changes leave the view unpressed, so only a touch vibrates and starts the
        // task.
        if (!view.isPressed) return

        val context = profile.selfActivity
        val v = context.getSystemService(Vibrator::class.java)
        // getSystemService may return null, so the safe call skips the vibration instead of
        // throwing.
        v?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        // 3 is the mask for the defaulted launch arguments
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO), null, SwitchUpdateTask(isChecked, profile, null), 3)
    }
}
