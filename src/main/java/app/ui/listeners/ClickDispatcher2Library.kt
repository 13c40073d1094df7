/*
 * Click listener whose when has only an else branch, so every kind runs the same steps on target
 * cast to q_2.
 */
package app.ui.listeners

import android.view.View
import com.google.android.material.datepicker.q_2

/**
 * MaterialDatePicker's input-mode toggle, the kind that R8 merged into
 * app/ui/listeners/ClickDispatcher2.kt, moved out of it line for line; its kind 0, the services
 * button of a Public profile, stays there.
 */
class ClickDispatcher2Library(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            else -> {
                // A target of any other type throws ClassCastException on click.
                val picker = target as q_2<*>
                // The positive button is enabled only when the current selection is valid, checked
                // before the mode flips.
                picker.p0.isEnabled = picker.h().q()
                picker.n0.toggle()
                // switches between the two input modes
                picker.c0 = if (picker.c0 == 1) 0 else 1
                // c0 is flipped after n0.toggle() and before l and k run, so both calls see the
                // new value: 1 becomes 0, and 0 or any other value becomes 1.
                picker.l(picker.n0)
                picker.k()
            }
        }
    }
}
