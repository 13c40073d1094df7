/*
 * A click shows the send-gift help text in a message sheet; kind does not change what happens.
 */
package giftlist

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.SendGiftActivity

/** The send-gift screen's help button: tells how a gift is sent. */
class BackClickListener(private val activity: SendGiftActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showMessage(activity, activity.getString(R.string.send_gift_help))
    }
}
