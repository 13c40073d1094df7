/*
 * Rewrites seekValueText on every change with both bounds joined by a figure dash (U+2012) and a
 * space on each side; nothing is stored here.
 */
package app.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarChangeListener
import com.evvirio.vikiroom.login.RegisterPreferences

/** Shows the age range while the thumbs move, for example "18 ‒ 35"; AgeRangeListener stores it. */
class AgeRangeLabelListener(private val owner: RegisterPreferences) : OnRangeSeekbarChangeListener {
    override fun valueChanged(minValue: Number, maxValue: Number) {
        owner.seekValueText.text = "$minValue \u2012 $maxValue"
    }
}
