package chatmenu

import android.view.View
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.messaging.GlobalChat

/** Puts the unread badge on the messages tab; the messages tab shows and counts it. */
class ChatMenuHelper {
    fun bind(activity: MainActivity, messagesTab: View) {
        GlobalChat.badgeChat = MainActivity.bottomNavigation?.getOrCreateBadge(messagesTab.id)
        GlobalChat.badgeChat?.isVisible = false
    }
}
