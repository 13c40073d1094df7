/*
 * Dispatches a click by the integer type: 0 casts ptr to FireFragment and opens PremiumActivity, 1
 * casts it to GiftsFragment and shows the history sheet, and any other value casts it to
 * StatusBannerHolder and shows the gift-find message sheet. A ptr that does not match its type
 * makes onClick throw ClassCastException.
 */
package app.cards

import android.content.Intent
import android.view.View
import app.gifts.GiftsFragment
import app.ui.SheetDialogs
import app.ui.StatusBannerHolder
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.premium.PremiumActivity

class ActionClickListener2(private val ptr: Any?, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (type) {

            0 -> {
                val fragment = ptr as FireFragment
                val aboutSearch = Intent(fragment.requireContext(), PremiumActivity::class.java)
                fragment.startActivity(aboutSearch)
            }

            1 -> {
                val fragment = ptr as GiftsFragment
                SheetDialogs.showHistoryList(fragment.contextVar)

            }
            else -> {
                val holder = ptr as StatusBannerHolder
                SheetDialogs.showMessage(holder.context, holder.context.resources.getString(R.string.txtGiftFind))
            }
        }
    }
}
