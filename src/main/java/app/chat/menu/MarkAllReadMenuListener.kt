/*
 * Handles the popup item titled "markAllAsRead" by launching MarkAllAsReadCoroutine in a new
 * coroutine scope on the main dispatcher; every click is reported as handled.
 */
package app.chat.menu

import android.content.Context
import android.view.MenuItem
import android.widget.PopupMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarkAllReadMenuListener(
    private val context: Context
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when("${menuItem.getTitleCondensed()}") {
            "markAllAsRead" -> {
                CoroutineScope(Dispatchers.Main).launch(
                    block = MarkAllAsReadCoroutine(context)
                )
            }
        }
        return true
    }
}
