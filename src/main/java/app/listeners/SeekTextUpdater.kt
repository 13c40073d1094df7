/*
 * Mirrors each seek bar value into owner.seekText through Number.toString, so an Int 25 shows "25"
 * and a Double 25.0 shows "25.0".
 */
package app.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarChangeListener
import com.evvirio.vikiroom.login.RegisterPreferences

/** Shows the distance while the thumb moves; DistanceSliderListener stores it. */
class SeekTextUpdater(private val owner: RegisterPreferences) : OnSeekbarChangeListener {
    override fun valueChanged(value: Number) {
        owner.seekText.text = value.toString()
    }
}
