/*
 * Opens or creates a conversation with targetId after an eligibility check. The suspend function
 * awaits FireMessageApi.useFire; on failure it routes to the coins screen or an error toast and
 * shows loadingLayout again. On success it deducts coins, awaits openChat and branches on
 * convExists. An existing chat is shown through SheetDialogs, either from the GlobalChat map or
 * after fetching it, while a new one is added to that map and opened in MessActivity. The class
 * wraps the function as a suspend function object taking a CoroutineScope.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.api.ChatUtils
import app.api.FireMessageApi
import app.chat.DialogHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.Continuation

suspend fun OpenConversationLambda(
    loadingLayout: LinearLayout?,
    contentLayout: LinearLayout?,
    context: Context,
    chatOrMode: Int,
    sheet: BottomSheetDialog,
    userId: String,
    targetId: String
) {

    // Bascule l'affichage pendant le chargement si les layouts sont fournis
    loadingLayout?.visibility = View.GONE
    contentLayout?.visibility = View.VISIBLE

    // Démarrage de la coroutine pour vérifier la faisabilité d'ouvrir la conversation
    val result = CoroutineScope(Dispatchers.IO).async {
        FireMessageApi.useFire(context, userId)
    }.await()

    if (!result.success) {

        // A failure whose message is exactly "vc" leads to the VikiCoins screen; any other failure
        // message falls through to the generic toast.
        if (result.message == "vc") {

            // Toast informant le manque de coins
            ToastMaker.showToastWithVibration(context, R.string.vc_infoaslinfafnfion)

            // Ouverture activité pour ajouter des VikiCoins
            context.startActivity(Intent(context, VikiCoins::class.java))

            loadingLayout?.visibility = View.VISIBLE
            contentLayout?.visibility = View.GONE
            return
        }

        loadingLayout?.visibility = View.VISIBLE
        contentLayout?.visibility = View.GONE

        ToastMaker.showToastWithVibration(context, R.string.mistakenot)
        return
    }

    // This runs only after useFire succeeded and before openChat is called, so it happens
    // whichever branch the openChat response later takes.
    PrefsStore.deductCoins(context, chatOrMode)

    // Envoi de la demande de conversation en arrière-plan
    val jsonObject = CoroutineScope(Dispatchers.IO).async {
        FireMessageApi.openChat(userId, targetId, context)
    }.await()

    // A null response or a missing convExists key gives null here and lands in the else branch.
    when (jsonObject?.get("convExists")?.asString) {

        "yes" -> {

            // This branch reads the top-level key chat_id, whereas the new-chat branch reads
            // chatId inside the conversation object.
            val chatId = jsonObject.get("chat_id").asInt

            if (GlobalChat.hashMapDialogs.containsKey(chatId)) {

                // If the map yields no dialog, ?: return leaves the whole function with the sheet
                // still open.
                val dialog = GlobalChat.hashMapDialogs[chatId] ?: return
                sheet.dismiss()

                SheetDialogs.showDialogAction(null, dialog, context)
                sheet.dismiss()

            } else {
                // Pas encore en local mais dialogue existant sur le serveur
                val dialogResult = CoroutineScope(Dispatchers.IO).async {
                    ChatUtils.getDialog(context, chatId.toString())
                }.await()

                // If getDialog returns null, nothing is shown, but the sheet is still dismissed
                // below.
                dialogResult?.let {
                    SheetDialogs.showDialogAction(null, it, context)
                }

                sheet.dismiss()
            }
        }

        "no" -> {

            val preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE)
            // Decrements the stored fm count and writes it back only when the result is not
            // negative. For example, 3 becomes 2, while 0 or a missing key gives -1 and the stored
            // value is left unchanged.
            var count = context.getSharedPreferences("User", Context.MODE_PRIVATE)
                .getInt("fm", 0) - 1

            if(count<0){
            }else{
                preferences.edit().putInt("fm", count).apply()
            }

            val conversationObject = jsonObject.getAsJsonObject("conversation")

            // Ajout du dialog dans la map locale
            DialogHelper.addDialogFromJson(conversationObject)

            val chatId = conversationObject.get("chatId").asInt

            if (GlobalChat.hashMapDialogs.containsKey(chatId)) {

                val dialog = GlobalChat.hashMapDialogs[chatId] ?: return

                val intent = Intent(context, MessActivity::class.java)
                intent.putExtra("dialog", dialog)
                context.startActivity(intent)
            }

            sheet.dismiss()
        }

        else -> {
            ToastMaker.showToastWithVibration(context, R.string.mistakenot)
            loadingLayout?.visibility = View.VISIBLE
            contentLayout?.visibility = View.GONE
        }
    }
}

/** OpenConversationLambda as the block ButtonGroupClickListener launches; completion is its unused continuation slot. */
class OpenConversationLambda(
    private val loadingLayout: LinearLayout?,
    private val contentLayout: LinearLayout?,
    private val context: Context,
    private val chatOrMode: Int,
    private val sheet: BottomSheetDialog,
    private val userId: String,
    private val targetId: String,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * With seven arguments, this call resolves to the top-level suspend function rather than this
     * class's eight-parameter constructor; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        OpenConversationLambda(loadingLayout, contentLayout, context, chatOrMode, sheet, userId, targetId)
}
