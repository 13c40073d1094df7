/*
 * Opens a bottom sheet for clearing the cache when a dialog button is pressed. It themes the
 * sheet's confirm button and wires the sheet's checkbox and button to listeners from app.ui,
 * handing them the views they need. The checkbox goes to ThemeToggleListener, a long press to
 * LongClickConfirmListener and a plain tap to CheckedToastListener.
 */
package app.settings

import android.content.DialogInterface
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import app.ui.ThemeToggleListener
import app.ui.CheckedToastListener
import app.ui.LongClickConfirmListener

class CacheDialogClickListener(
    private val fragment: SettingsDialogHost,
) : DialogInterface.OnClickListener {

    /**
     * The dialog argument and which are ignored, so every call builds a new sheet from the host's
     * context.
     */
    override fun onClick(view: DialogInterface?, which: Int) {
        val context = fragment.context

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.app_layout_dialog_clean_cache)

        val txtTitle = dialog.findViewById<MaterialTextView>(R.id.txtTitle)
        val okBtn = dialog.findViewById<MaterialButton>(R.id.btnCleanCache)
        val clearAnim = dialog.findViewById<LottieAnimationView>(R.id.clearAnim)
        val progressFirst = dialog.findViewById<ProgressBar>(R.id.progressCleanCache)
        val toggleRows = dialog.findViewById<CheckBox>(R.id.toggleRows)

        // If the layout lacks any of the five views, the method returns without attaching
        // listeners, and the sheet is never shown.
        if (txtTitle == null || okBtn == null || toggleRows == null || clearAnim == null || progressFirst == null) return

        val textColor = TypedValue()
        // With resolveRefs set to true, references are followed, so data holds the resolved color,
        // which is then used directly as an ARGB int.
        context.theme.resolveAttribute(com.google.android.material.R.attr.colorTertiary, textColor, true)
        okBtn.setTextColor(textColor.data)
        val backgroundColor = TypedValue()
        context.theme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, backgroundColor, true)
        okBtn.setBackgroundColor(backgroundColor.data)
        toggleRows.setOnCheckedChangeListener(ThemeToggleListener(
            button = okBtn,
            context = context
        ))
        // The long-press listener gets every view, including the progress bar and animation,
        // because it drives the sheet past the confirmation.
        okBtn.setOnLongClickListener(
            LongClickConfirmListener(
                toggleRows,
                context,
                okBtn,
                progressFirst,
                dialog,
                txtTitle,
                clearAnim
            )
        )
        okBtn.setOnClickListener(CheckedToastListener(
            toggleRows,
            context
        ))

        dialog.show()
    }
}
