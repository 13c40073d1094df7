/*
 * Sends a coin gift to userId when the button is clicked. The button is swapped for the progress
 * bar, and the amount is taken from countView's text. The sender id and token come from the given
 * preferences, and the request is enqueued through MainApi with VikicoinsGiftCallback handling the
 * response.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ProgressBar
import app.api2.MainApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.profile.VikicoinsGiftCallback

class SubmitCountListener(
    private val button: MaterialButton,
    private val progressBar: ProgressBar,
    private val userId: String,
    private val appContext: Context,
    private val preferences: SharedPreferences,
    private val countView: MaterialTextView,
    private val sheet: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        button.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        Public()

        // The amount is sent as the raw text of countView and is not parsed here.
        val amount = countView.text.toString()
        val authHeader = "Bearer " + preferences.getString("token", "")
        val senderId = preferences.getString("id", "")
        val appLanguage = PrefsStore.getLanguage(appContext)

        // enqueue returns at once. The callback receives the progress bar, sheet, button and
        // amount, since this method never restores the button or hides the progress bar itself.
        MainApi.instance
            .giveVikicoins(
                senderId,
                userId,
                amount,
                appLanguage,
                "4.1.0",
                "application/json",
                authHeader
            ).enqueue(
                VikicoinsGiftCallback(
                    appContext,
                    progressBar,
                    sheet,
                    button,
                    amount
                )
            )
    }
}
