/*
 * Saves the final minimum and maximum of an age range seekbar as two ints in the register
 * preferences, each in its own edit and apply, then gives a 40 ms vibration. If preferences is
 * null, both writes are skipped but the vibration still runs.
 */
package app.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.evvirio.vikiroom.login.RegisterPreferences

class AgeRangeListener(
    private val preferences: RegisterPreferences
) : OnRangeSeekbarFinalValueListener {

    override fun finalValue(minValue: Number, maxValue: Number) {
        preferences.preferences?.edit()?.putInt("preferAgeMin", minValue.toInt())?.apply()
        preferences.preferences?.edit()?.putInt("preferAgeMax", maxValue.toInt())?.apply()

        preferences.context.getSystemService(Vibrator::class.java)
            ?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
