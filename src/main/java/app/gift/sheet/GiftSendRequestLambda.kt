/*
 * Sends the selected gift to the backend with a blocking call and turns an "ok" reply into a
 * GiftSendResult. It reads the gift from the adapter and the credentials from the preference
 * store. It sends nothing unless Wi-Fi, cellular or Ethernet is active. Parse and error-body
 * failures are reported in detached coroutines through the app.api reporters, and those handled
 * failures return null.
 */
package app.gift.sheet

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.ApiErrorReplyLambda
import app.api.IoErrorReplyLambda
import app.api.NullErrorReplyLambda
import app.api2.MainApi
import app.gamedata.GiftSendResult
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

class GiftSendRequestLambda(private val giftsAdapter: GiftsAdapter, private val itemIndex: Int, private val context: Context) {
    operator fun invoke(): GiftSendResult? {
        val logTag = "TagLog-SendGiftApi"
        // itemIndex must be a valid index into gifts, otherwise this throws before any request is
        // made.
        // GiftsCallback fills type with the receiver's id and price with the gift's id.
        val giftId = giftsAdapter.giftList[itemIndex].type ?: ""
        val giftPrice = giftsAdapter.giftList[itemIndex].price

        // The stored token goes out as a Bearer authorization value, and the same store supplies
        // the sender id and language.
        val token = "Bearer ${PrefsStore.getToken(context)}"
        val id = PrefsStore.getId(context)
        val userLang = PrefsStore.getLanguage(context)
        val appVersion = "4.1.0"

        // This only builds the call, and nothing is sent until execute below.
        val call = MainApi.instance.sendGift(
            id,
            giftId,
            "Desc",
            giftPrice,
            userLang,
            appVersion,
            "application/json",
            token
        )

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivityState = connectivityManager.activeNetwork
        // This stays false when there is no active network, no capabilities, or only another
        // transport, and the method then returns null without sending.
        var hasConnection = false

        if (connectivityState != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityState)
            if (networkCapabilities != null) {
                hasConnection =
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        }

        if (hasConnection) {
            val response: Response<JsonObject>

            try {
                // execute blocks until the reply arrives, so callers run this on Dispatchers.IO.
                response = call.execute() ?: return null
                //read response
                val responseData = response.body()
                if (response.isSuccessful && responseData != null) {
                    Log.d(logTag, responseData.toString())
                    try {
                        // Gson's get returns null for a missing key, so any absent field makes the
                        // next asString throw the NullPointerException caught below, and a status
                        // other than "ok" falls through to null.
                        if (responseData["status"].asString == "ok") {
                            val data = responseData["response"].asJsonObject
                            val convExists = data["convExists"].asString
                            val messageText = responseData["message"].asString
                            val messageId = responseData["message_id"].asString

                            // For "no" the reply carries a conversation object whose chatId is
                            // used, while any other value reads chat_id and leaves conversation
                            // null.
                            return if (convExists == "no") {
                                val conversation = data["conversation"].asJsonObject
                                val chatId = conversation["chatId"].asInt
                                GiftSendResult(convExists, conversation, messageText, chatId, giftPrice, messageId)
                            } else {
                                val chatId = data["chat_id"].asInt
                                GiftSendResult(convExists, null, messageText, chatId, giftPrice, messageId)
                            }
                        }
                    } catch (npe: NullPointerException) {
                        // Reporting runs in a detached coroutine, so the method still finishes at
                        // once with null.
                        CoroutineScope(Dispatchers.IO).launch {
                            NullErrorReplyLambda(npe, context).invoke()
                        }
                        npe.printStackTrace()
                    }
                }
                else{
                    // A successful response with no body also lands here, and because its
                    // errorBody is null nothing is logged or reported.
                    try{
                        val responseError = response.errorBody()
                        if (responseError != null) {
                            Log.e(logTag, "postSendGift: failed: ${response.message()} ${responseError.string()}" )
                            CoroutineScope(Dispatchers.IO).launch {
                                ApiErrorReplyLambda(response, context).invoke()
                            }
                        }
                    }catch (ioe: IOException) {
                        CoroutineScope(Dispatchers.IO).launch {
                            IoErrorReplyLambda(ioe, context).invoke()
                        }
                        ioe.printStackTrace()
                    }
                }
            } catch (e: SocketTimeoutException) {
                return null
            } catch (e: IOException) {
                return null
            }
        }

        return null
    }
}
