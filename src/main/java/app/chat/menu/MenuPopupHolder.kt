/*
 * Provides the options popup and the mark-all-as-read request. createMenu inflates options_menu
 * and attaches a MarkAllReadMenuListener built from the context; until that runs, showMenu does
 * nothing. markAllAsRead sends the request through blocklistUpdate on the IO dispatcher. Only when
 * that reports success does it reload the dialogs for the stored user id and show a toast.
 */
package app.chat.menu

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import app.api.SendExceptionCode100Plain
import app.api2.MainApi
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.tabs.ChatFragmentTabs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException

class MenuPopupHolder : ShowableMenu {
    var popupMenu: PopupMenu? = null

    override fun showMenu() {
        popupMenu?.show()
    }

    fun createMenu(context: Context, view: View) {
        val popup = PopupMenu(context, view)
        /*Use the class Menu Inflater that contains XML parsing
         * functionality to inflate the layout defined in XML*/
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.options_menu, popup.menu)
        popup.setOnMenuItemClickListener(MarkAllReadMenuListener(context))
        popupMenu = popup
    }

    // Marks all messages as read; on success reloads the dialogs and shows a confirmation
    suspend fun markAllAsRead(context: Context) {
        // Suspends until the request finishes. The reload and toast below then run back in the
        // caller's coroutine context.
        val success = blocklistUpdate(context)
        if (success) {
            ChatFragmentTabs.getDialogsById(PrefsStore.getId(context), context, false, null, false, null)
            AlertToasts.showStringToast(context, R.string.allMessagesMarkedAsRead)
        }
    }

    /**
     * Returns true only when a usable network exists, the call succeeds and the body's "status"
     * field is "ok". Every other path returns false, including offline, HTTP errors, a missing
     * body and exceptions.
     */
    private suspend fun blocklistUpdate(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            val auth = "Bearer " + PrefsStore.getToken(context)
            val userId = PrefsStore.getId(context)
            val lang = PrefsStore.getLanguage(context)
            // Building the call does not send it. It is executed only after the connectivity check
            // passes.
            val call = MainApi.instance.markAllMessagesAsRead(
               userId, lang, "4.1.0", "application/json", auth)
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connMgr.activeNetwork
            val networkCapabilities =
                if (activeNetwork != null) connMgr.getNetworkCapabilities(activeNetwork) else null
            // Treated as offline when there is no active network, no capabilities for it, or none
            // of the Wi-Fi, cellular or Ethernet transports; for example, a Bluetooth-only link
            // counts as offline.
            val hasNoConnection = networkCapabilities == null
                    || (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))

            if (hasNoConnection) return@withContext false
            try {
                // execute() blocks the thread, but this block runs on Dispatchers.IO, so the
                // caller's thread is not held.
                val response = call.execute()
                if (response.isSuccessful) {
                    val body = response.body()
                    return@withContext if (body != null) {
                        val status = body["status"].asString
                        status == "ok"
                    } else {
                        false
                    }
                } else {
                    // For a non-2xx response, the code and error body are logged and control falls
                    // through to the final return false. If reading the error body throws an
                    // IOException, it is only printed.
                    try {
                        val responseBody = response.errorBody()
                        if (responseBody != null) {
                            Log.e("TagLog-AddToBlocklistApi",
                                "postMarkAllAsRead: failed: " + response.code() + " " +
                                        responseBody.string()
                            )
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: SocketTimeoutException) {
                // SocketTimeoutException is caught before the general Exception clause, so a
                // timeout returns false without being reported.
                return@withContext false
            } catch (localIOException: Exception) {
                // Other failures are handed to SendExceptionCode100Plain in a separate coroutine
                // scope, so the false result is not held back.
                CoroutineScope(Dispatchers.IO).launch(
                    block = SendExceptionCode100Plain(localIOException, context)
                )
                val currentTime = localIOException.message
                if (currentTime != null) {
                    Log.e("TagLog-AddToBlocklistApi", currentTime)
                }
                return@withContext false
            }
            return@withContext false
        }
    }
}
