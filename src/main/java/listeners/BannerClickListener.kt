package listeners

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.SheetDialogs
import app.ui.StatusBannerHolder

/**
 * Kind 3: a tap on an information banner shows its text in full in the message sheet.
 */
class BannerClickListener(val holder: StatusBannerHolder, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val label = (0 until (v as ViewGroup).childCount).map { v.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()
        SheetDialogs.showMessage(v.context, label?.text?.toString())
    }
}
