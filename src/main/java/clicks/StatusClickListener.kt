/*
 * Every click shows the same guide message from string resources in the clicked view's context,
 * whatever holder or kind the listener was built with.
 */
package clicks

import android.view.View
import app.ui.SheetDialogs
import app.ui.StatusBannerHolder
import com.evvirio.vikiroom.R

/** A screen's status banner: kind 3 (send gift) explains how to get VikiCoins and gifts. */
class StatusClickListener(private val holder: StatusBannerHolder, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showMessage(v.context, v.context.getString(R.string.guide_get_vc_message))
    }
}
