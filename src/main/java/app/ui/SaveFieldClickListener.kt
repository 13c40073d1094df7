package app.ui

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import app.api.UsernameChange
import app.ui.SheetDialogs.runWithProgress
import com.evvirio.vikiroom.R
import java.util.Locale

class SaveFieldClickListener(
    private val input: TextInputEditText,
    private val pattern: Regex,
    private val context: Context,
    private val originalValue: String,
    private val progressBar: ProgressBar,
    private val saveButton: MaterialButton,
    private val statusView: MaterialTextView,
    private val bottomSheet: BottomSheetDialog
) : View.OnClickListener{
    /**
     * Handles click event for saving the text entered by the user.
     *
     * Validates the text against a predefined pattern, ensures the text has changed from the original,
     * and processes the change by either deleting, posting, or putting the username depending on
     * the state of the input.
     *
     * @param view [View] that was clicked.
     */

    override fun onClick(view: View) {
        val text = input.text.toString()
        // Blank input skips the pattern check, because clearing the field is how the username gets
        // deleted.
        val trim = text.trim().length == 0
        if (trim || pattern.matches(text)) {
            // The original is lowercased before comparing, so entering the same name in lowercase
            // counts as unchanged and nothing is sent.
            if (originalValue.lowercase(Locale.ROOT) != text) {
                // Blank input means DELETE; the two checks below need non-blank text, so exactly
                // one request runs per click.
                if (text.trim() == "") runWithProgress(
                    UsernameChange.DELETE,
                    text, context, progressBar, saveButton, statusView,
                    R.string.string_username_deleted,
                    bottomSheet
                )
                // An empty original means no username exists yet, so the new one is created with
                // POST.
                if (originalValue.trim() == "" && text.trim() != "") {
                    runWithProgress(
                        UsernameChange.POST,
                        text, context, progressBar, saveButton, statusView,
                        R.string.string_saving_success,
                        bottomSheet
                    )
                }
                // A non-empty original is replaced with PUT.
                if (originalValue.trim() != "" && text.trim() != "") {
                    runWithProgress(
                        UsernameChange.PUT,
                        text, context, progressBar, saveButton, statusView,
                        R.string.string_dialog_edit_changing_success_added,
                        bottomSheet
                    )
                }
            }
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(
                context,
                R.string.string_not_username
            ) // неподходящий username
        }
    }
}
