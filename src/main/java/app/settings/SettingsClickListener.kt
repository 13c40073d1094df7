/*
 * Handles a tap on the clear-cache button by showing a bottom sheet built from the interflow alert
 * layout. A long press on its button runs SheetLongClickListener, whose launched block clears
 * Glide's disk cache, refreshes the host's size label and dismisses the sheet.
 */
package app.settings

import android.view.View
import android.widget.ProgressBar
import app.ui.listeners.PremiumAlertClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import effects.ViewEffects

class SettingsClickListener(
    private val fragment: SettingsDialogHost,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = fragment.context

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.home_activity_interflow_alert)

        val txtInfo = dialog.findViewById<MaterialTextView>(R.id.txtInfo)
        val okBtn = dialog.findViewById<MaterialButton>(R.id.okBtn)
        val progressFirst = dialog.findViewById<ProgressBar>(R.id.progressFirst)

        // All three views must be present, or the sheet is not shown.
        if (txtInfo == null || okBtn == null || progressFirst == null) return

        ViewEffects.invoke(okBtn)
        okBtn.setOnLongClickListener(
            SheetLongClickListener(
                context,
                fragment,
                dialog
            )
        )
        // A plain tap goes to PremiumAlertClickListener with kind 1 instead of clearing anything.
        okBtn.setOnClickListener(PremiumAlertClickListener(context, 1))

        dialog.show()
    }
}
