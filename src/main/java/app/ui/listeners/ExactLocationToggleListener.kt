/*
 * Handles the switch that hides the exact location. On a change the user makes, it vibrates
 * briefly and launches SaveExactLocation in an IO-dispatcher coroutine, passing the new checked
 * state and the editing screen.
 */
package app.ui.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.CompoundButton
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExactLocationToggleListener(private val owner: EditProfile) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val hide = isChecked
        val self = owner

        // Only react to changes made by the user, not programmatic ones.
        if (!button.isPressed) {
            return
        }

        val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
        vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        // A new scope is created for each change and not stored, so nothing here can cancel the
        // save once launched.
        CoroutineScope(Dispatchers.IO).launch(block = SaveExactLocation(hide, self))
    }
}
