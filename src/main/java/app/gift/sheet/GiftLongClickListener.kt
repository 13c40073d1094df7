package app.gift.sheet

import android.content.Context
import android.view.View
import app.ui.SheetDialogs

/**
 * Long-click listener on a gift card that shows the gift's rarity details via [SheetDialogs.showRarity].
 *
 * @param context Context passed to [SheetDialogs.showRarity].
 * @param gift    The [GiftItem] whose display card was long-pressed.
 * @param adapter The parent [GiftsAdapter] holding the items list.
 * @param position Adapter position of [gift].
 */
class GiftLongClickListener(
    val context: Context?,
    val gift: GiftItem,
    val adapter: GiftsAdapter,
    val position: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // The image comes from the captured gift, but the other fields are read from the list at
        // the captured position, so they can disagree if the list has shifted since binding;
        // context must be non-null or this throws.
        SheetDialogs.showRarity(context!!, gift.imageUrl, adapter.giftList[position].name, adapter.giftList[position].rarity ?: "", adapter.giftList[position].description)
        // Returning true consumes the long press, so the card's plain click does not also fire.
        return true
    }
}
