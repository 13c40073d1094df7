/*
 * Offers sort options for the gift list through a popup menu. createMenu inflates gift_sort_menu
 * and attaches a GiftSortMenuListener built from this object, which reads giftsList, gAdapter and
 * itemCount to reorder the list and refresh the adapter.
 */
package app.chat.menu

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.gift.sheet.GiftsAdapter as GiftAdapter
import app.gift.sheet.GiftItem
import com.evvirio.vikiroom.R

// Popup menu with the sort options of the gift list
class GiftSorter(recyclerView: RecyclerView,
                 val gAdapter: GiftAdapter,
                 val giftsList: ArrayList<GiftItem>,
                 val itemCount: Int) : ShowableMenu  {
    /**
     * Stays null until createMenu runs, so showMenu does nothing before then.
     */
    var menu: PopupMenu? = null

    override fun showMenu() {
        menu?.show()
    }

    fun createMenu(context: Context, view: View) {
        val popup: PopupMenu = PopupMenu(context, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.gift_sort_menu, popup.menu)
        popup.setOnMenuItemClickListener(GiftSortMenuListener(this))
        menu = popup
    }
}
