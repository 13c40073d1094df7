/*
 * Every click shows the main menu sheet in the context given at construction, not in the clicked
 * view's context.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.ui.SheetDialogs

/** The tiles tab's footer: kind 0 shows the main menu sheet. */
class TileFooterListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showMainMenu(context)
    }
}
