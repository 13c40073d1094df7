/*
 * A long press shows a hint with the chest's current price.
 */
package giftsheet

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.LootActivity

/** A long press on a chest's open button tells what another opening costs. */
class LongPressListener(private val activity: LootActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        SheetDialogs.showMessage(activity, activity.getString(R.string.loot_open_again_hint, activity.chestPrice))
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
