/*
 * Every tap, whatever the kind, shows the same help text in a sheet, and the string is read at tap
 * time, so it follows the current locale.
 */
package sheet

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.collection.CollectionActivity

/** The collection's info button: tells what the two tabs hold and where more gifts come from. */
class GiftSheetClickListener(private val activity: CollectionActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showMessage(activity, activity.getString(R.string.collection_help))
    }
}
