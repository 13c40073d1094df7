/*
 * Called once on release: toInt() drops the fraction, so 12.9 is stored as 12 under
 * distanceNumber; a null preferences skips the write, but the tick still plays.
 */
package app.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarFinalValueListener
import android.os.VibrationEffect
import android.os.Vibrator
import com.evvirio.vikiroom.login.RegisterPreferences

/** Stores the distance, truncated to an int, when the thumb is let go, with a 40 ms tick. */
class DistanceSliderListener(private val owner: RegisterPreferences) : OnSeekbarFinalValueListener {
    override fun finalValue(value: Number) {
        owner.preferences?.edit()?.putInt("distanceNumber", value.toInt())?.apply()
        owner.getSystemService(Vibrator::class.java)
            ?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
