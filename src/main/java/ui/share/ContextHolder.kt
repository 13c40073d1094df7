/*
 * Click listener on a share-sheet card that flips the item's selected flag and asks the holder's
 * current adapter to redraw that one row.
 */
package ui.share

import android.content.Context
import android.view.View

/**
 * Kind 0: a tap on a chat card in the share sheet selects or unselects that chat and redraws its
 * card.
 */
class ContextHolder(
    val context: Context,
    val item: ChatItem,
    val holder: ChatAdapter.ViewHolder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        item.selected = !item.selected
        // If the holder is not bound, bindingAdapter is null and nothing is redrawn.
        holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
    }
}
