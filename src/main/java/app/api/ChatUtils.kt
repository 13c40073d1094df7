/*
 * Fetches one dialog from the server by chat id and turns it into a Dialog, or returns null.
 * getDialog reads the token, language and profile id from PrefsStore and builds the request. It
 * sends it only when the active network has Wi-Fi, cellular or Ethernet transport. A successful
 * JSON body that is not marked as an error goes through ConversationParser and then DialogHelper,
 * and every other path ends in null.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.chat.DialogHelper
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.google.gson.JsonObject
import chat.ConversationParser
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Loads one of my dialogs from the server. The library half that shared this class stands in
 * MediaSlotUtils.
 */
class ChatUtils {

    companion object {
        @JvmStatic
        fun getDialog(context: Context, chatId: String): Dialog? {
            val auth = "Bearer ${PrefsStore.getToken(context)}"
            val lang = PrefsStore.getLanguage(context)
            val userId = PrefsStore.getId(context)
            // The version header is a fixed literal. The call is only built here and is not sent
            // until execute runs below.
            val call = MainApi.instance.getDialog(
                profileId = userId,
                chatId = chatId,
                language = lang,
                version = "4.1.0",
                accept = "application/json",
                authorization = auth
            )

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            val capabilities = network?.let { cm.getNetworkCapabilities(it) }
            // No active network, or one with none of these three transports, counts as offline, so
            // the method returns null without sending anything.
            val hasInternet = capabilities?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } ?: false

            if (hasInternet) {
                val response = try {
                    // execute blocks the calling thread, so callers must not be on the main
                    // thread. A timeout or any other I/O failure gives null.
                    call.execute()
                } catch (e: SocketTimeoutException) {
                    return null
                } catch (e: IOException) {
                    return null
                }
                if (response.raw().isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        Log.d("TagLog-ChatApi", data.toString())
                        // The body is cast directly to JsonObject. A body whose status field is
                        // "error" counts as no dialog, even though the HTTP status was a success.
                        val jsonObject = data as JsonObject
                        if (jsonObject.get("status")?.asString == "error") return null
                        return DialogHelper.createDialog(ConversationParser.parseConversation(jsonObject))
                    }
                }
                // Reached on a non-success response, or on success with a null body. The error
                // body is logged with its HTTP code. If reading it throws IOException, the stack
                // trace is printed and the method falls through to null.
                try {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        Log.e("TagLog-ChatApi", "getDialog: failed: ${response.raw().code} ${errorBody.string()}")
                        return null
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }
}
