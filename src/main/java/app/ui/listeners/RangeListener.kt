/*
 * One owner serves two unrelated callbacks. As a range seek bar listener, it writes "min ‒ max"
 * into EditProfile's age range text on every change. As a Play services success listener, it hands
 * the task result to the owner, treated as a one-argument function. Each role casts the owner to
 * its own type, so an owner only fits the role it was created for.
 */
package app.ui.listeners

import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarChangeListener
import com.evvirio.vikiroom.profile.EditProfile
import com.google.android.gms.tasks.OnSuccessListener

class RangeListener
           (private val owner: Any) : OnRangeSeekbarChangeListener, OnSuccessListener<Any?> {
    override fun valueChanged(minValue: Number, maxValue: Number) {
        

        // For example, 18 and 35 appear as "18 ‒ 35", using a figure dash.
        val value = "$minValue \u2012 $maxValue"
        
        val self = owner as EditProfile
        self.ageRangeText.text = value
    }

    override fun onSuccess(result: Any?) {
    @Suppress("UNCHECKED_CAST") val self = owner as Function1<Any?, Any?>
    self.invoke(result)
    }
}
