package app.ui.listeners

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.tabs.ChatFragmentTabs

/**
 * Class that represents a generic dialog listener.
 */
public class DialogClickListener(public val msg: Any, public val v: Int) : View.OnClickListener {

    /**
     * The clicked view is only used by action 1, which forwards it to the chat tabs.
     */
    override fun onClick(v: View) {
        // Value to be used in the when statement in order to perform the appropriate action
        when(this.v) {
            0 -> {
                // Case for when the location dialog is shown
                val context = this.msg as Context
                val dialog = BottomSheetDialog(context)
                dialog.setContentView(R.layout.location_textentry_view)
                val locationView = dialog.findViewById<MaterialTextView>(R.id.locationText)
                // A missing address shows an empty text rather than null.
                val locationText: String = context.getSharedPreferences("Edit", 0).getString("locationAddress", "") ?: ""
                locationView?.text = locationText
                dialog.show()
            }
            1 -> {
                // Pass the click on to the chat tabs
                ChatFragmentTabs.openGames((this.msg as Context), v)
            }
            else -> {
                // Case for closing the dialog
                (this.msg as BottomSheetDialog).dismiss()
            }
        }
    }
}
