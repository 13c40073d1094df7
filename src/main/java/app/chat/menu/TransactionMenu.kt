/*
 * Wraps a popup menu for the item at position in transactionList. showMenu builds the menu from
 * menu_messages and attaches an ItemSortMenuListener. show() displays the menu and does nothing
 * before showMenu has run.
 */
package app.chat.menu

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import app.dialogs.DialogItem
import app.dialogs.DialogsHolder
import com.evvirio.vikiroom.R

class TransactionMenu(
    val adapter: DialogsHolder,
    val transactionList: ArrayList<DialogItem>,
    val position: Int
) : ShowableMenu {
    private var menu: PopupMenu? = null

    override fun show() {
        menu?.show()
    }

    fun showMenu(context: Context, view: View) {
        val menu = PopupMenu(context, view)
        val inflater = menu.menuInflater
        inflater.inflate(R.menu.menu_messages, menu.menu)
        menu.setOnMenuItemClickListener(ItemSortMenuListener(this))

        this.menu = menu
    }
}
