/*
 * Three listeners for the coin count buttons share one step routine. It reads the current number
 * from countText, checks the target against 0 and an upper bound, and animates the text to the
 * target through SheetDialogs. The controls are disabled first. On an out-of-range step they are
 * enabled again at once; otherwise they are handed to animateCounter along with the numbers.
 */
package app.ui

import android.view.View
import android.widget.ImageButton
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** The coins sheet's plus: raises the count by 10, never above the balance [maxValue]. */
class CountPlusListener(
    private val plusButton: ImageButton,
    private val minusButton: ImageButton,
    private val sendButton: MaterialButton,
    private val countText: MaterialTextView,
    private val maxValue: Int
) : View.OnClickListener {
    /**
     * With a maxValue of 250, a count of 240 animates to 250, while 245 would give 255 and stays
     * put.
     */
    override fun onClick(v: View) = step(plusButton, minusButton, sendButton, countText, 10, maxValue)
}

/** The coins sheet's minus: lowers the count by 10, never below 0. */
class CountMinusListener(
    private val plusButton: ImageButton,
    private val minusButton: ImageButton,
    private val sendButton: MaterialButton,
    private val countText: MaterialTextView
) : View.OnClickListener {
    /**
     * Int.MAX_VALUE as the bound means only the lower limit of 0 can stop a minus step.
     */
    override fun onClick(v: View) = step(plusButton, minusButton, sendButton, countText, -10, Int.MAX_VALUE)
}

/** A long press on the coins sheet's minus: lowers the count by 100, never below 0. */
class CountMinusLongListener(
    private val plusButton: ImageButton,
    private val minusButton: ImageButton,
    private val sendButton: MaterialButton,
    private val countText: MaterialTextView
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        step(plusButton, minusButton, sendButton, countText, -100, Int.MAX_VALUE)
        // Returning true consumes the long press, so no click and no extra -10 step follows when
        // the finger lifts.
        return true
    }
}

/** Animates the count by [delta] when the result stays within 0..[maxValue]; otherwise leaves it. */
private fun step(plus: ImageButton, minus: ImageButton, send: MaterialButton, countText: MaterialTextView, delta: Int, maxValue: Int) {
    SheetDialogs.setControlsEnabled(false, plus, minus, send)
    // The count is read back from the displayed text, so the text must hold a plain integer for
    // toInt() to succeed.
    val current = countText.text.toString().toInt()
    val target = current + delta
    // A long press at 60 gives -40, so the 100 step does nothing while the count is below 100.
    if (target < 0 || target > maxValue) {
        SheetDialogs.setControlsEnabled(true, plus, minus, send)
        return
    }
    // The three controls are passed on here rather than enabled again, so animateCounter receives
    // them together with the start and end values.
    SheetDialogs.animateCounter(countText, current, target, 150, plus, minus, send)
}
