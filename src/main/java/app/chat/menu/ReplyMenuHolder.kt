/*
 * Builds the reply popup for one message and shows it at once. createMenu inflates reply_menu and
 * attaches a MessageMenuListener built from this holder. That listener reads and updates
 * inputView, message, relativeReply and textReply.
 */
package app.chat.menu

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import android.widget.RelativeLayout
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message
import com.evvirio.vikiroom.messaging.chat.messages.MessageInput

class ReplyMenuHolder(val inputView: MessageInput,
                      val message: Message,
                      val relativeReply: RelativeLayout,
                      val textReply: MaterialTextView) : ShowableMenu  {
    /**
     * Left empty because createMenu already shows the popup and keeps no reference to it.
     */
    override fun showMenu() {}

    fun createMenu(context: Context, view: View) {
        val popup = PopupMenu(context, view)
        /*Use the class Menu Inflater that contains XML parsing
         * functionality to inflate the layout defined in XML*/
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.reply_menu, popup.menu)
        popup.setOnMenuItemClickListener(MessageMenuListener(context, this))
        popup.show()
    }
}
