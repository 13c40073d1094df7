/*
 * Through the when's lone else branch, every kind treats target as an EmojiItemHolder and hands
 * the click to its onItemClick together with the holder's emojiViewItem.
 */
package app.ui.listeners

import android.view.View
import emoji.EmojiItemHolder

/**
 * The emoji picker's item click, the kind that R8 merged into
 * app/ui/listeners/MultiActionClickListener.kt, moved out of it line for line; its kinds 0 to 2
 * stay there.
 */
class MultiActionClickListenerLibrary(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            else -> {
                // A target of another type throws ClassCastException.
                val holder = target as EmojiItemHolder
                // 16384 is the accessibility event type for a view being selected, sent before the
                // item callback runs.
                view.sendAccessibilityEvent(16384)
                // The holder is passed along with its item, so the callback can tell which row was
                // tapped.
                holder.onItemClick.invoke(holder, holder.emojiViewItem)
            }
        }
    }
}
