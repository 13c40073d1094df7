package app.listeners

import Z7.c_2
import com.evvirio.vikiroom.login.RegisterPreferences

/** Shows the distance while the thumb moves; DistanceSliderListener stores it. */
class SeekTextUpdater(private val owner: RegisterPreferences) : c_2 {
    override fun a(value: Number) {
        owner.seekText.text = value.toString()
    }
}
