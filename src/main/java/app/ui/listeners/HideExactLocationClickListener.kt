/*
 * Tapping the hide-exact-location control turns its switch back off and shows the location premium
 * promo message.
 */
package app.ui.listeners

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile

class HideExactLocationClickListener(private val owner: EditProfile) : View.OnClickListener {
    override fun onClick(view: View) {
        val self = owner
        val switch = self.hideExactLocation
        switch.isChecked = false
        SheetDialogs.showMessageRes(self.selfActivity, R.string.location_premium_promo)
    }
}
