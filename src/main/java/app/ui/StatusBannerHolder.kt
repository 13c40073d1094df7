/*
 * Drives a single banner that can show one of four prompts. Each bind method either hides the
 * banner or makes it visible, sets its text and attaches a click listener that receives this
 * holder, so the last bind called decides what the banner says and does.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.cards.ActionClickListener
import app.cards.NavClickListener
import app.ui.listeners.LocationCoinsClickListener
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R

class StatusBannerHolder(
    activity: FragmentActivity,
    @JvmField val context: Context,
    private val linearLayout: LinearLayout,
    private val textView: MaterialTextView
) {

    /**
     * Only a true flag hides the banner; false and null both show the prompt.
     */
    fun bindPrimary(flag: Boolean?) {
        if (flag == true) {
            linearLayout.visibility = View.GONE
        } else {
            val ctx = context
            val container = linearLayout
            val label = textView

            // Only this variant sets a background and text colour; the other binds leave whatever
            // colours were last applied to these same views.
            container.setBackgroundColor(ThemeColors.resolveThemeAttr(ctx, R.attr.gold_color))
            container.visibility = View.VISIBLE
            container.setOnClickListener(ActionClickListener(this, 2))
            val txt = ctx.getString(R.string.set_default_location)
            label.text = txt
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            label.setTextColor(Color.WHITE)
        }
    }

    fun bindSecondary(flag: Boolean?) {
        if (flag == true) {
            linearLayout.visibility = View.GONE
        } else {
            val container = linearLayout
            container.visibility = View.VISIBLE
            container.setOnClickListener(NavClickListener(this, 1))

            // Uses a larger 18 dp size than the 14 dp location prompt.
            val txt = context.resources.getString(R.string.set_default_dp)
            val label = textView
            label.text = txt
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        }
    }

    fun bindTertiary(flag: Boolean?) {
        if (flag == true) {
            linearLayout.visibility = View.GONE
        } else {
            val container = linearLayout
            container.visibility = View.VISIBLE
            container.setOnClickListener(EditProfileOpener(this))
            val txt = context.resources.getString(R.string.update_name_profile)
            val label = textView
            label.text = txt
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        }
    }

    /**
     * Has no flag, so it always shows the banner, and it keeps the label's earlier text size. With
     * 12 coins the text is the your_balance string, a space, then "12 VC".
     */
    fun bindBalance() {
        val container = linearLayout
        container.visibility = View.VISIBLE
        container.setOnClickListener(LocationCoinsClickListener(this, 1))
        val ctx = context
        val coins = PrefsStore.getCoins(ctx)
        val s = ctx.resources.getString(R.string.your_balance) + " " + coins + " VC"
        val label = textView
        label.text = s
    }
}
