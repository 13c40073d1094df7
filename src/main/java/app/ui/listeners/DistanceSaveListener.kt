/*
 * Saves the distance from a single-value seek bar once the user lets go, under "distanceNumber" in
 * the settings preferences. It then flags the profile for saving and vibrates for 40 ms.
 */
package app.ui.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarFinalValueListener
import android.os.VibrationEffect
import android.os.Vibrator
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.profile.EditProfile

class DistanceSaveListener(private val owner: EditProfile) : OnSeekbarFinalValueListener {
    override fun finalValue(value: Number) {
        val progress = value
        val self = owner

        // toInt() truncates fractional values, so 12.9 is stored as 12.
        self.prefSettings.edit().putInt("distanceNumber", progress.toInt()).apply()

        if (!GlobalChat.isNeedToSaveProfile) {

            GlobalChat.isNeedToSaveProfile = true
        }

        // getSystemService may return null when no vibrator is available; the ?. call then skips
        // the vibration.
        val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
        vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
