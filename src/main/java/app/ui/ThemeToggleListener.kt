/*
 * Swaps a button's text and background between two theme colours as a toggle changes. Checked
 * gives card-surface text on gold and unchecked gives gold text on card surface, the same pairing
 * CheckBoxGroupClickListener uses for "something checked" and "nothing checked".
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.widget.CompoundButton
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R
import app.gift.sheet.UiUtils

class ThemeToggleListener(
    private val button: MaterialButton,
    private val context: Context
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val btn = button
        val ctx = context

        if (isChecked) {
            val typedA = TypedValue()
            UiUtils.resolveThemeAttr(ctx, "getTheme(...)", R.attr.card_surface, typedA, true)
            // The data field is used directly as the colour, so each attribute must resolve to a
            // colour value; a fresh TypedValue is used for every lookup.
            val colorA = typedA.data
            btn.setTextColor(colorA)

            val typedB = TypedValue()
            UiUtils.resolveThemeAttr(ctx, "getTheme(...)", R.attr.gold_color, typedB, true)
            val colorB = typedB.data
            btn.setBackgroundColor(colorB)
        } else {
            val typedA = TypedValue()
            UiUtils.resolveThemeAttr(ctx, "getTheme(...)", R.attr.gold_color, typedA, true)
            val colorA = typedA.data
            btn.setTextColor(colorA)

            val typedB = TypedValue()
            UiUtils.resolveThemeAttr(ctx, "getTheme(...)", R.attr.card_surface, typedB, true)
            val colorB = typedB.data
            btn.setBackgroundColor(colorB)
        }
    }
}
