/*
 * Gathers everything the open-chat purchase needs at click time and starts it through
 * CoroutineLauncher, routing any exception from that start to an error logger instead of crashing
 * the click.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import app.encoding.CoroutineLauncher
import app.facephoto.OpenChatDialogJob
import app.facephoto.OpenDialogErrorLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Starts the purchase flow for opening a chat with userId, passing the stored price and preset id
 * to a coroutine job on the main thread (its requests run on IO).
 */
class PurchaseClickListener(
    private val context: Context,
    private val progressBar: ProgressBar,
    private val sheet: BottomSheetDialog,
    private val button: MaterialButton,
    private val userId: String
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val ctx = context
        val bar = progressBar
        val dlg = sheet
        val btn = button
        val uid = userId

        val preset = PrefsStore.getId(ctx)
        // Read from the "User" preferences file; when no "fm-price" entry exists, the job is given
        // 5.
        val coins = ctx
            .getSharedPreferences("User", Context.MODE_PRIVATE)
            .getInt("fm-price", 5)

        try {
            val scheduler = Dispatchers.Default
            // The job is built inside the lambda, so construction happens only if the launcher
            // invokes it.
            CoroutineLauncher.launch(
                CoroutineScope(Dispatchers.Main),
                null,
                { OpenChatDialogJob(
                    bar,
                    btn,
                    ctx,
                    coins,
                    dlg,
                    preset,
                    uid
                )() },
                3
            )
        } catch (ex: Exception) {
            // Catches what the try block throws; the preference reads above sit outside it. The
            // error goes to OpenDialogErrorLogger in an IO scope and is also printed.
            CoroutineLauncher.launch(
                CoroutineScope(Dispatchers.IO),
                { OpenDialogErrorLogger(ex, ctx)() }
            )
            ex.printStackTrace()
        }
    }
}
