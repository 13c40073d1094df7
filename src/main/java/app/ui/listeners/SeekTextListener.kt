package app.ui.listeners

import Z7.c_2
import com.evvirio.vikiroom.profile.EditProfile

class SeekTextListener(private val owner: EditProfile) : c_2  {
    override fun a(value: Number) {
        val self = owner
        // Shows the value as it arrives; nothing is stored until DistanceSaveListener runs.
        self.seekText.text = value.toString()
    }
}
