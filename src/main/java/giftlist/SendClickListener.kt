/*
 * Every click calls SheetDialogs.showHistoryList for this activity, which is the same sheet the
 * menu's loot box item opens.
 */
package giftlist

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.gifts.SendGiftActivity

/** The send-gift screen's bottom button: opens the loot boxes, where more gifts come from. */
class SendClickListener(private val activity: SendGiftActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showHistoryList(activity)
    }
}
