package app.chat.menu

import android.view.MenuItem
import android.widget.PopupMenu
import java.util.Collections

/**
 * Sorts holder.transactionList in place by the condensed title of the chosen item.
 */
class ItemSortMenuListener(val holder: TransactionMenu) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // Keys must match the items' condensed titles; any other item leaves the list as it was.
        when (menuItem.titleCondensed.toString()) {
            "sortAmount" -> {
                val transactionList = holder.transactionList
                // Only rows 0 up to holder.position are refreshed, so holder.position must be the
                // row count for the whole list to redraw.
                val adapter = holder.adapter
                // Sort by amount in descending order
                Collections.sort(transactionList) { o1, o2 ->
                    o2.amount - o1.amount
                }
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.position)
            }
            "sortDate" -> {
                val transactionList = holder.transactionList
                val adapter = holder.adapter
                // Sort by date in descending order
                Collections.sort(transactionList) { o1, o2 -> o2.date.compareTo(o1.date) }
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.position)
            }
            "sortDetails" -> {
                val transactionList = holder.transactionList
                val adapter = holder.adapter
                // Sort by details in ascending order
                Collections.sort(transactionList) { o1, o2 -> o1.details.compareTo(o2.details) }
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.position)
            }
            "sortType" -> {
                val transactionList = holder.transactionList
                val adapter = holder.adapter
                // Sort by transaction type in descending order
                Collections.sort(transactionList) { o1, o2 -> o2.type.compareTo(o1.type) }
                // Refresh list after sorting
                adapter.notifyItemRangeChanged(0, holder.position)
            }
        }
        // True for every item, so the click counts as handled.
        return true
    }
}
