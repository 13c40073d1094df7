package app.listeners

import Z7.a_2
import com.evvirio.vikiroom.login.RegisterPreferences

/** Shows the age range while the thumbs move, for example "18 ‒ 35"; AgeRangeListener stores it. */
class AgeRangeLabelListener(private val owner: RegisterPreferences) : a_2 {
    override fun a(minValue: Number, maxValue: Number) {
        owner.seekValueText.text = "$minValue \u2012 $maxValue"
    }
}
