/*
 * On long press, shows the profile action sheet for one row's user id, name and photo.
 */
package app.ranking

import android.content.Context
import android.view.View
import app.ui.SheetDialogs
import scores.ScoreItem

class ItemLongClickListener(
    private val context: Context?,
    private val item: ScoreItem) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        SheetDialogs.showProfileActions(
            item.userId,
            item.name,
            item.photo ?: "",
            context!!,
        )
        // Returning true consumes the long press.
        return true
    }
}
