/*
 * Gives haptic feedback on a click and restyles one button from the combined state of five
 * checkboxes, which are read fresh on each click rather than tracked. The button shows gold text
 * on the card surface colour when nothing is checked, and the reverse once anything is checked.
 */
package app.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.CheckBox
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R

class CheckBoxGroupClickListener(
    private val context: Context,
    private val checkFirst: CheckBox,
    private val checkSecond: CheckBox,
    private val checkThird: CheckBox,
    private val checkFourth: CheckBox,
    private val checkFifth: CheckBox,
    private val button: MaterialButton
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val ctx = context
        val first = checkFirst
        val second = checkSecond
        val third = checkThird
        val fourth = checkFourth
        val fifth = checkFifth
        val btn = button

        // Trigger a short haptic (vibrate) pulse for user feedback
        val vibrator = ctx.getSystemService(Vibrator::class.java)
        // A 120 ms one-shot at the device's default strength; the safe call skips it when no
        // vibrator service is returned.
        vibrator?.vibrate(VibrationEffect.createOneShot(120, VibrationEffect.DEFAULT_AMPLITUDE))

        // If none of the checkboxes are checked, show a 1px stroke on the button.
        // Otherwise remove the stroke. Also set text/background colors appropriately.
        val anyChecked = first.isChecked || second.isChecked || third.isChecked || fourth.isChecked || fifth.isChecked

        if (!anyChecked) {
            btn.setTextColor(ThemeColors.resolveThemeAttr(ctx, R.attr.gold_color))
            btn.setBackgroundColor(ThemeColors.resolveThemeAttr(ctx, R.attr.card_surface))

            // The stroke colour is not set here, so the outline uses whatever the button's layout
            // or style gives it.
            btn.strokeWidth = 1
        } else {
            btn.setTextColor(ThemeColors.resolveThemeAttr(ctx, R.attr.card_surface))
            btn.setBackgroundColor(ThemeColors.resolveThemeAttr(ctx, R.attr.gold_color))

            btn.strokeWidth = 0
        }
    }
}
