/*
 * Shows one-time tooltips. A check and an insert on the IO dispatcher decide whether a guide is
 * new, and only then is a popup built and shown on the main thread.
 */
package tour

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.database.models.ToolTipDbo
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TutorialHelper {
    /**
     * Shows the guide text [textRes] beside [anchor] once per [key]: the tooltips table keeps the
     * guides already shown. [xDp] and [yDp] offset it from the anchor's lower left corner.
     */
    fun showGuide(database: AppDatabase, anchor: View, textRes: Int, key: Long, xDp: Int, yDp: Int) {
        // Each call starts a new scope on the IO dispatcher because the DAO calls go to the
        // database.
        CoroutineScope(Dispatchers.IO).launch {
            // A stored row for key means the guide was already shown, so the call ends here.
            if (database.tooltipDao().get(key) != null) return@launch
            // The row is written before the popup appears, so a guide whose anchor has no window
            // by then still counts as shown.
            database.tooltipDao().insert(ToolTipDbo(key, Date().time, anchor.resources.getResourceEntryName(textRes)))
            withContext(Dispatchers.Main) {
                // Offsets and padding are in dp and get multiplied by density, so at density 2 an
                // xDp of 10 becomes 20 pixels.
                val density = anchor.resources.displayMetrics.density
                val text = TextView(anchor.context)
                text.setText(textRes)
                text.setTextColor(Color.WHITE)
                text.setBackgroundColor(Color.rgb(48, 48, 64))
                text.setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
                // The last argument makes the popup focusable, and a tap on the text dismisses it.
                val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                text.setOnClickListener { popup.dismiss() }
                // Posting to the anchor shows the popup after pending layout, and only while the
                // anchor still has a window token, which showAsDropDown needs.
                anchor.post {
                    if (anchor.windowToken != null) {
                        popup.showAsDropDown(anchor, (xDp * density).toInt(), (yDp * density).toInt())
                    }
                }
            }
        }
    }
}
