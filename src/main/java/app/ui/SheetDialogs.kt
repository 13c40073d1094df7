/*
 * Runs the username change request on IO and applies its result to the username sheet. invoke
 * awaits an ApiResultCode from UsernameRequestLambda. On OK it shows the success message, stores
 * the new name (an empty one for DELETE) under "username" in the "User" preferences, and rereads
 * it to update the label. It then closes the sheet. Every other result, including null, shows a
 * matching toast and swaps the progress bar back for the button so the user can retry.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker as Toaster
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import app.api.ApiResultCode
import app.api.UsernameChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The username sheet's request runner, the block ChatDialogActions.runWithProgress launches.
 */
    class UsernameUpdateCoroutine(
        private val messageRes: Int,
        private val context: Context,
        private val change: UsernameChange,
        private val username: String,
        private val txtUsername: MaterialTextView,
        private val bottomSheet: BottomSheetDialog,
        private val progressBar: ProgressBar,
        private val button: MaterialButton
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The request runs in a separate IO scope and is awaited, so invoke resumes on the
            // caller's dispatcher before touching views.
            val resultCode = CoroutineScope(Dispatchers.IO).async {
                UsernameRequestLambda(change, username, context)()
            }.await()
            when (resultCode) {
                ApiResultCode.OK -> {
                    Toaster.showToastWithVibration(context, messageRes)
                    // DELETE stores an empty name, and every other change stores the requested
                    // one.
                    if (change == UsernameChange.DELETE) {
                        context.getSharedPreferences("User", Context.MODE_PRIVATE)
                            .edit().putString("username", "").apply()
                    } else {
                        context.getSharedPreferences("User", Context.MODE_PRIVATE)
                            .edit().putString("username", username).apply()
                    }
                    // Rereads the value just written, because apply() has already updated the
                    // in-memory preferences.
                    val user = context.getSharedPreferences("User", Context.MODE_PRIVATE)
                        .getString("username", "") ?: ""
                    // A blank stored username is shown as a guest
                    if (user.trim() == "") {
                        txtUsername.text = context.getString(R.string.guestOnly)
                    } else {
                        // Non-blank names are shown with an "@" prefix.
                        txtUsername.text = "@$user"
                    }
                    bottomSheet.dismiss()
                }
                // The remaining branches share the same recovery: each shows its own toast, hides
                // the spinner and shows the button again.
                ApiResultCode.CONFLICT -> {
                    Toaster.showToastWithVibration(context, R.string.username_taken)
                    progressBar.visibility = View.GONE
                    button.visibility = View.VISIBLE
                }
                ApiResultCode.UNAUTHORIZED -> {
                    Toaster.showToastWithVibration(context, R.string.connectionFailed)
                    progressBar.visibility = View.GONE
                    button.visibility = View.VISIBLE
                }
                ApiResultCode.UNPROCESSABLE_ENTITY -> {
                    Toaster.showToastWithVibration(context, R.string.connectionTimeout)
                    progressBar.visibility = View.GONE
                    button.visibility = View.VISIBLE
                }
                ApiResultCode.SERVER_ERROR -> {
                    Toaster.showToastWithVibration(context, R.string.requestFailed)
                    progressBar.visibility = View.GONE
                    button.visibility = View.VISIBLE
                }
                // A null code is handled separately and shows the general error.
                null -> {
                    Toaster.showToastWithVibration(context, R.string.generalError)
                    progressBar.visibility = View.GONE
                    button.visibility = View.VISIBLE
                }
            }
        }
    }
