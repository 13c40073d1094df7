/*
 * Handles the server reply that loads a conversation for a contact's bottom sheet. On success the
 * body is parsed by ConversationParser and turned into a dialog by DialogHelper. The spinner then
 * fades out, SheetRevealListener reveals the sheet's views, and each button gets a click listener
 * bound to that dialog and the sheet. Failed replies are only logged. DialogDeleteTask is a
 * separate helper: it blocks a user off the main thread, then updates the chat list and tells the
 * user.
 */
package app.ui

import android.animation.Animator
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import app.api.AddToBlocklistApi
import app.chat.DialogHelper
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import chat.ConversationParser
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.share.DialogActionClickListener
import java.io.IOException

/**
 * Holds every view of the sheet it will reveal and wire up; the contact id and chat type are only
 * passed on to listeners built in onResponse. onResponse touches views directly, so the call must
 * deliver callbacks on the main thread, as Retrofit's enqueue does by default on Android.
 */
class DialogLoadCallback(private val localLoadingAnimationView: ProgressBar,
                         private val localChatButton: MaterialButton,
                         private val localSeparator:View,
                         private val localDialogBlockButton: MaterialButton,
                         private val localProfileButton: MaterialButton,
                         private val localSeparatorTwo:View,
                         private val localProfileLayout: LinearLayout,
                         private val localViewImageButton: MaterialButton,
                         private val localDialogGiftButton: MaterialButton,
                         private val localDialogCopyButton: MaterialButton,
                         private val localContext: Context,
                         private val localDialog: BottomSheetDialog,
                         private val localContactId: String,
                         private val localChatType: Int) : Callback<JsonObject> {
    override fun onFailure(call: Call<JsonObject>, e: Throwable) {
        e.message
    }

    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        // Both checks are needed. A success code with an empty body falls to the else branch,
        // where errorBody is null and nothing is logged.
        if (response.raw().isSuccessful && response.body() != null) {
                val chatDialogResult = DialogHelper.createDialog(
                    ConversationParser.parseConversation(
                        response.body()
                    )
                )
                // The 400 ms fade starts before the null check below. So when createDialog returns
                // null, the spinner still hides and every view is revealed, only without the click
                // listeners set further down.
                localLoadingAnimationView.animate().alpha(0f).setDuration(400)
                    .setListener(
                        SheetRevealListener(
                            localLoadingAnimationView,
                            localViewImageButton,
                            localChatButton,
                            localProfileButton,
                            localDialogGiftButton,
                            localDialogCopyButton,
                            localDialogBlockButton,
                            localSeparator,
                            localSeparatorTwo,
                            localProfileLayout)
                    )
                if (chatDialogResult == null) {
                    return
                }
                // These views are hidden when the fade ends, after SheetRevealListener has set
                // every view it holds to VISIBLE.
                localLoadingAnimationView.animate().withEndAction {
                    localChatButton.visibility = View.GONE
                    localSeparator.visibility = View.GONE
                    localDialogBlockButton.visibility = View.GONE
                }
                // All seven listeners share the parsed dialog and this sheet. Only the two on
                // localChatButton and localProfileButton also get localContactId, and only the
                // latter gets localChatType. The view names do not match the listener names, so go
                // by this wiring.
                localProfileLayout.setOnClickListener(OpenChatListener(localContext,localDialog,chatDialogResult))
                localViewImageButton.setOnClickListener(OpenUserProfileListener(localContext,localDialog,chatDialogResult))
                localChatButton.setOnClickListener(DialogShareListener(localContext,localContactId,chatDialogResult,localDialog))
                localProfileButton.setOnClickListener(DialogBlockListener(localContext,localContactId,chatDialogResult,localChatType,localDialog))
                localDialogGiftButton.setOnClickListener(SendGiftUserListener(localContext,localDialog,chatDialogResult))
                localDialogCopyButton.setOnClickListener(UserDetailsCopyListener(localContext,localDialog,chatDialogResult))
                localDialogBlockButton.setOnClickListener(
                    DialogActionClickListener(
                        localContext, localDialog, chatDialogResult,
                        1
                        ))
        } else {
            try {
                // string() reads the error stream and can throw the IOException caught below.
                response.errorBody()?.let {
                    Log.e(
                        "TagLog-BasicBottomSheets",
                        "createDialogLoadingAction: failed: " + response.raw().code + " " + it.string()
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * At the end of the spinner fade, it sets the spinner to GONE and the other nine views to
     * VISIBLE; start, cancel and repeat do nothing.
     */
    private class SheetRevealListener(private val loadingAnimationView: ProgressBar,
                                      private val viewImageButton: MaterialButton,
                                      private val chatButton: MaterialButton,
                                      private val profileButton: MaterialButton,
                                      private val dialogGiftButton: MaterialButton,
                                      private val dialogCopyButton: MaterialButton,
                                      private val dialogBlockButton: MaterialButton,
                                      private val separator: View,
                                      private val separatorTwo: View,
                                      private val profileLayout: LinearLayout) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            loadingAnimationView.visibility= View.GONE
            viewImageButton.visibility= View.VISIBLE
            chatButton.visibility= View.VISIBLE
            profileButton.visibility= View.VISIBLE
            dialogGiftButton.visibility= View.VISIBLE
            dialogCopyButton.visibility= View.VISIBLE
            dialogBlockButton.visibility= View.VISIBLE
            separator.visibility= View.VISIBLE
            separatorTwo.visibility= View.VISIBLE
            profileLayout.visibility= View.VISIBLE

        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
    /**
     * Blocks localUser on the server. If that succeeds, it removes localDialog from the chat list
     * and shows a centred toast with the dialog's name. delete must run in a coroutine on the main
     * thread, because only the blocklist call is moved to Dispatchers.IO and the rest touches the
     * adapter and shows toasts.
     */
    class DialogDeleteTask(private val localDialog: Dialog, private val localContext: Context, private val localUser: User) {
        suspend fun delete(){
            val blocked = withContext(Dispatchers.IO) {
                AddToBlocklistApi.addToBlocklist(localContext, localUser.id)
            }
            if (blocked) {
                // dialogsAdapter is nullable; when it is null the list is left as is, but the
                // toast step still runs.
                GlobalChat.dialogsAdapter?.deleteById(localDialog.id)

                val toastMessage = "" + localDialog.dialogName + " " + localContext.getString(R.string.user_blacklisted)
                val messageSpan = SpannableString(toastMessage)
                // The alignment span centres the toast text.
                messageSpan.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    toastMessage.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                val vibrator = localContext.getSystemService(Vibrator::class.java)
                // The toast is shown only inside this branch, so when getSystemService returns no
                // Vibrator, neither the buzz nor the toast happens.
                if (vibrator != null) {
                    // One-shot 60 ms buzz at the device's default strength.
                    vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
                    val toast = Toast.makeText(localContext, messageSpan, Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else {
                // A false result from addToBlocklist leaves the chat list unchanged.
                AlertToasts.ToastMaker.showToastWithVibration(localContext, R.string.ban_user_not_done)
            }
        }
    }

}
