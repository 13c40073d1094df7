/*
 * On long press, shows the profile-actions sheet for one score entry using its id, name and photo,
 * and returns true to consume the event; context must be non-null by then.
 */
package app.scores

import android.content.Context
import android.view.View
import app.gift.GiftScoreUI
import app.ui.SheetDialogs

class ScoreLongClickListener(private val context: Context?, private val item: GiftScoreUI) : View.OnLongClickListener
{
    override fun onLongClick(view: View): Boolean
    {
        SheetDialogs.showProfileActions(item.profileId, item.name, item.photo, context!!)
        return true
    }
}
