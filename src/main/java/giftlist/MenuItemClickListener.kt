/*
 * Maps each send-gift menu id to one action: the loot box list sheet, the collection screen or the
 * coin screen.
 */
package giftlist

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.gifts.SendGiftActivity
import com.evvirio.vikiroom.gifts.collection.CollectionActivity

/** The send-gift menu: loot boxes, my collection, or the coin shop. */
class MenuItemClickListener(private val activity: SendGiftActivity) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_send_gift_lootboxes -> SheetDialogs.showHistoryList(activity)
            R.id.menu_send_gift_collection -> activity.startActivity(Intent(activity, CollectionActivity::class.java))
            R.id.menu_send_gift_coins -> activity.startActivity(Intent(activity, VikiCoins::class.java))
            else -> return false
        }
        return true
    }
}
