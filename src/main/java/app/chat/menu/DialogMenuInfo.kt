/*
 * Carries a dialog, its ids and its popup menu; show() does nothing while menu is null.
 */
package app.chat.menu

import android.widget.PopupMenu
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog

class DialogMenuInfo(val ids: String, val altId: String?, val dialog: Dialog) : ShowableMenu {
    var menu: PopupMenu? = null

    override fun show() {
        menu?.show()
    }
}
