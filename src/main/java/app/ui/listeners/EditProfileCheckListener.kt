/*
 * Reacts to a user-pressed check change on the edit-profile screen: gives a 40 ms vibration, then
 * launches a CheckUpdateTask carrying the new checked state on an IO-dispatched scope.
 */
package app.ui.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.CompoundButton
import app.encoding.CoroutineLauncher
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class EditProfileCheckListener(val profile: EditProfile) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Changes made from code leave the view unpressed, so they return here without vibrating
        // or starting a task.
        if (!view.isPressed) return

        val context = profile.selfActivity
        val v = context.getSystemService(Vibrator::class.java)
        v?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        // 3 is the mask for the defaulted launch arguments
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO), null, CheckUpdateTask(isChecked, profile, null), 3)
    }
}
