/*
 * Saves the age range from a range seek bar once the user lets go. It stores both ends as ints in
 * the profile's settings preferences, sets the shared GlobalChat flag that marks the profile as
 * needing a save, and gives a 40 ms haptic tick.
 */
package app.ui.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarFinalValueListener
import android.os.VibrationEffect
import android.os.Vibrator
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.profile.EditProfile

class AgeRangeSaveListener(private val owner: EditProfile) : OnRangeSeekbarFinalValueListener {
    override fun finalValue(minValue: Number, maxValue: Number) {
        val self = owner
        
        // Each bound is written in its own apply() edit, and Number.toInt() truncates, so a bound
        // of 18.7 is stored as 18.
        self.prefSettings.edit().putInt("preferAgeMin", minValue.toInt()).apply()
            self.prefSettings.edit().putInt("preferAgeMax", maxValue.toInt()).apply()
            
            // This listener only ever raises the flag; it never lowers it.
            if (!GlobalChat.isNeedToSaveProfile) {

                GlobalChat.isNeedToSaveProfile = true
            }
            
            val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
            vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
    
    }
}
