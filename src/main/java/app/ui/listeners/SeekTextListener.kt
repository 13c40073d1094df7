/*
 * Copies a single-value seek bar's live value into EditProfile's seekText, so 25 shows as "25" and
 * 12.5 as "12.5".
 */
package app.ui.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarChangeListener
import com.evvirio.vikiroom.profile.EditProfile

class SeekTextListener(private val owner: EditProfile) : OnSeekbarChangeListener  {
    override fun valueChanged(value: Number) {
        val self = owner
        self.seekText.text = value.toString()
    }
}
