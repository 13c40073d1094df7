/*
 * bind stores a hidden badge for the messages tab in the shared GlobalChat.badgeChat and builds
 * the popup through MenuPopupHolder from the activity and the tab. showMenu then opens that same
 * holder's popup.
 */
package chatmenu

import android.view.View
import app.chat.menu.MenuPopupHolder
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.messaging.GlobalChat

/**
 * The messages tab's extras: the unread badge the messages tab counts on, and the options popup
 * (mark all read) that a long press on the tab opens.
 */
class ChatMenuHelper {
    val menu = MenuPopupHolder()

    fun bind(activity: MainActivity, messagesTab: View) {
        // getOrCreateBadge takes a menu item id, so the tab view's id must equal its menu item's
        // id. With no bottom navigation, the badge stays null.
        GlobalChat.badgeChat = MainActivity.bottomNavigation?.getOrCreateBadge(messagesTab.id)
        GlobalChat.badgeChat?.isVisible = false
        menu.createMenu(activity, messagesTab)
    }

    fun showMenu() = menu.showMenu()
}
