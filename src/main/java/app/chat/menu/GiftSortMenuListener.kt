package app.chat.menu

import android.view.MenuItem
import android.widget.PopupMenu
import java.util.Collections

/**
 * Keys are the condensed titles in gift_sort_menu; an unknown key leaves the list as it was.
 */
class GiftSortMenuListener(val holder: GiftSorter) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.titleCondensed.toString()) {
            "sortAmount" -> {
                // The sort is in place on giftsList. Only the first itemCount rows are refreshed,
                // and itemCount was fixed when the GiftSorter was built.
                val gifts = holder.giftsList
                val adapter = holder.gAdapter
                // Sort by 'gift quantity' (amount) in descending order
                Collections.sort(gifts,
                    Comparator { o1, o2 -> o2.quantity - o1.quantity })
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.itemCount)
            }
            "sortName" -> {
                val gifts = holder.giftsList
                val adapter = holder.gAdapter
                // Sort by 'gift key' (name) in ascending order
                Collections.sort(gifts,
                    Comparator { o1, o2 -> compareValues(o1.name, o2.name) }
                )
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.itemCount)
            }
            "sortRare" -> {
                val gifts = holder.giftsList
                val adapter = holder.gAdapter
                // Sort by 'gift rarity' in ascending order
                Collections.sort(gifts,
                    Comparator { o1, o2 -> compareValues(o1.rarity, o2.rarity) }
                )
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.itemCount)
            }
        }
        // True for every item, so the click counts as handled.
        return true
    }
}
