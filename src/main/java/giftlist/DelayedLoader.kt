/*
 * A Runnable that reloads the gifts with the stored id only while firstLaunch is still true;
 * otherwise it does nothing.
 */
package giftlist

import com.evvirio.vikiroom.gifts.SendGiftActivity

/** Five seconds after the screen opens: asks for the gifts once more if no answer has come yet. */
class DelayedLoader(private val activity: SendGiftActivity) : Runnable {
    override fun run() {
        if (activity.firstLaunch.get()) activity.loadGifts(activity.preferences.getString("id", "")!!, false)
    }
}
