/*
 * Each show builds a new GiftSorter over the activity's list, adapter and current list size, then
 * creates its menu at anchor and opens it.
 */
package popup

import android.view.View
import app.chat.menu.GiftSorter
import com.evvirio.vikiroom.gifts.GiftActivity

/** The sort menu over a user's gifts, built on the list as it stands when it is shown. */
class GiftPopup(private val activity: GiftActivity, private val anchor: View) {
    fun show() {
        val sorter = GiftSorter(activity.recyclerView, activity.adapter, activity.gifts, activity.gifts.size)
        sorter.createMenu(activity, anchor)
        sorter.showMenu()
    }
}
