/*
 * Opens the compatibility sheet for the card's user with the adapter's context. A card whose
 * userId is null does nothing on click.
 */
package app.cards

import android.view.View
import app.ui.SheetDialogs

class CompatibilityClickListener(val card: Card, val holder: PhotoAdapter) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val userId = card.userId
        if (null != userId) SheetDialogs.showCompatibilityDialog(
            userId,
            null,
            holder.context
        )
    }
}
