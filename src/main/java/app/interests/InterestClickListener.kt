/*
 * Toggles the Interest it was given, so a second tap returns it to its first state, then recolours
 * the holder's card and title from the new value through InterestsAdapter.updateColors.
 */
package app.interests

import android.content.Context
import android.view.View

/** A tap on an interest card: chooses or unchooses it and recolours the card. */
class InterestClickListener(
    private val context: Context,
    private val adapter: InterestsAdapter,
    private val item: Interest,
    private val holder: InterestsAdapter.InterestViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        item.selected = !item.selected
        InterestsAdapter.updateColors(item.selected, holder.cardView, holder.titleView, context)
    }
}
