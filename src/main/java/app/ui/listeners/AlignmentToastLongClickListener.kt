/*
 * A long press on a view of the Public screen shows a short toast with the profile id plus a fixed
 * suffix, centred with an AlignmentSpan.
 */
package app.ui.listeners

import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast
import com.evvirio.vikiroom.profile.Public

class AlignmentToastLongClickListener(private val owner: Public) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // The toast shows the profile id followed by "00".
        val alert = owner.userId + "00"
        val context = owner.activity

        val s = SpannableString(alert)
        s.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, alert.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
        toast.show()
        // Returning true marks the long press as handled, so no ordinary click is dispatched after
        // it.
        return true
    }
}
