/*
 * Id 0 opens PremiumActivity from a SettingsFragment target; every other id shows the coming-soon
 * message, which requires the target to be a Context.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.premium.PremiumActivity

internal class NavigationClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> (target as SettingsFragment).run { startActivity(Intent(context, PremiumActivity::class.java)) }
            else -> SheetDialogs.showMessageRes(target as Context, R.string.coming_soon)
        }
    }
}
