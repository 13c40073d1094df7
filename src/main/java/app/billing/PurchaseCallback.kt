/*
 * Handles the result of a Retrofit purchase post. A successful response with a JSON body is
 * logged, and an error toast is shown unless the status is 201. A failed status or a missing body
 * is logged and reported through BackendErrorApi.reportCrash on an IO coroutine. Exceptions while
 * handling the response, and transport failures in onFailure, also show the toast and are
 * reported. Every report passes activity.defaultCoinAmount and coins, and tags its message with
 * profileId.
 */
package app.billing

import android.util.Log
import app.api.BackendErrorApi
import kotlinx.coroutines.CoroutineScope
import app.encoding.CoroutineLauncher
import app.lang.ExceptionFormatter
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import app.ui.AlertToasts.ToastMaker
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins

class PurchaseCallback(
    val activity: VikiCoins,
    val profileId: String,
    val coins: VikiCoins
) : ApiCallback<JsonObject> {
    override fun onResponse(call: ApiCall<JsonObject?>, response: ApiResponse<JsonObject?>) {
        val logTag = activity.logTag
        try {
            val rawResponse = response.raw()
            val code = rawResponse.code
            // The body is read only for a successful status, so an error status and a successful
            // response with a null body both take the else branch.
            val jsonObject = if (rawResponse.isSuccessful) response.body() else null
            if (jsonObject != null) {
                Log.d(logTag, "postPurchase: $jsonObject")
                // Only 201 returns quietly; a 200 with a body, for example, still falls through to
                // the error toast.
                if (code == 201) {
                    return  // 201: no se muestra ningún aviso al usuario
                }
                ToastMaker.showToastWithVibration(coins, R.string.error_toast)
            } else {
                Log.e(logTag, "postPurchase: is not success // sww")
                Log.e(logTag, "postPurchase: code = $code // profileId = $profileId")
                // Each report starts a new Dispatchers.IO scope, so the network call runs off the
                // callback thread; nothing holds or cancels that scope.
                CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                    val errorMessage = "postPurchase: code = ${response.raw().code} // profileId = $profileId"
                    val userId = activity.defaultCoinAmount
                    BackendErrorApi.reportCrash(userId, errorMessage, coins)
                }
            }
        } catch (e: Exception) {
            // This catches any exception from reading the response, logging or launching the
            // report. The full stack trace goes both to the log and to the report.
            ToastMaker.showToastWithVibration(coins, R.string.error_toast)
            Log.e(logTag, "postPurchase: exception // sww")
            Log.e(
                logTag,
                "postPurchase: ${ExceptionFormatter.stackTraceToString(e)} // profileId = $profileId"
            )
            CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                val message =
                    "postPurchase: ${ExceptionFormatter.stackTraceToString(e)} // profileId = $profileId"
                val userId = activity.defaultCoinAmount
                BackendErrorApi.reportCrash(userId, message, coins)
            }
            e.printStackTrace()
        }
    }

    override fun onFailure(call: ApiCall<JsonObject?>, exception: Throwable) {
        val logTag = activity.logTag
        Log.e(logTag, "postPurchase: ${exception.message} // profileId = $profileId")
        // A transport failure reports only the exception message, without profileId, although the
        // log line above includes it.
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
            val errorMessage = "postPurchase: ${exception.message}"
            val userId = activity.defaultCoinAmount
            BackendErrorApi.reportCrash(userId, errorMessage, coins)
        }
        exception.printStackTrace()
        ToastMaker.showToastWithVibration(coins, R.string.error_toast)
        Log.e(logTag, "postPurchase: request onFailure // sww")
    }


}
