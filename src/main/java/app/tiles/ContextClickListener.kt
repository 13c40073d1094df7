/*
 * Every click starts the premium activity from the stored context, whatever kind the listener was
 * built with.
 */
package app.tiles

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.buy.premium.PremiumActivity

/** The second way out of a paid sheet: kind 1 opens premium, which lifts the limits. */
class ContextClickListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        context.startActivity(Intent(context, PremiumActivity::class.java))
    }
}
