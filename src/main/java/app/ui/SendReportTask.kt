/*
 * Sends a report about a chat to the backend, then only logs or reports the outcome and returns
 * nothing to the caller. sendReportTask builds the request with the stored token and skips it when
 * no Wi-Fi, cellular or Ethernet transport is available. Otherwise it executes the request,
 * blocking, and logs success for status "ok" or logs and reports an HTTP error body.
 * SendReportTask wraps the same call as a suspend function type taking a CoroutineScope, so it can
 * be passed to a launcher as a block.
 */
package app.ui

import app.ui.UserPrefs.getToken
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.ErrorResponseReplyLambda
import app.api.ExceptionReplyLambda
import app.api2.MainApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.Continuation

suspend fun sendReportTask(reportType: Int, chatId: Int, state: Int, context: Context) {
    val client = MainApi.getInstance()

    // The report id sent is one more than the given state, so state 0 is sent as 1.
    val newState = state + 1
    val token = "Bearer ${getToken(context)}"
    val call = client.report(
        accept = "application/json",
        authorization = token,
        initId = reportType,
        targetId = chatId,
        reportId = newState,
        version = "4.1.0"
    )

    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    val networkCapabilities = activeNetwork?.let {
        connectivityManager.getNetworkCapabilities(it)
    }

    val isNetworkAvailable = networkCapabilities?.run {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } ?: false

    if (!isNetworkAvailable) {
        return
    }

    try {
        val apiResponse = call.execute() ?: return

        try {
            if (apiResponse.raw().isSuccessful && apiResponse.body() != null) {
                val json = apiResponse.body()
                // A status other than "ok" is neither logged nor reported.
                val status = json!!["status"].asString
                if (status == "ok") {
                    Log.d("TagLog-sendReportApi", "postSendReport: successfully")
                }
            } else if (apiResponse.errorBody() != null) {
                Log.e(
                    "TagLog-sendReportApi",
                    "postSendReport: failed: ${apiResponse.raw().message} ${
                        apiResponse.errorBody()!!.string()
                    }"
                )
                // The report runs in its own IO scope and is not awaited before the function
                // returns.
                CoroutineLauncher.launch(
                    CoroutineScope(Dispatchers.IO),
                    { ErrorResponseReplyLambda(apiResponse, context)() }
                )
            }
        } catch (e: IOException) {
            // Catches a failure to read the error body text for the log line.
            e.printStackTrace()
        }
    } catch (exception: SocketTimeoutException) {
        // timeouts are ignored
    } catch (exception: Exception) {
        // Reached for I/O failures of execute other than timeouts, and for parse errors such as a
        // missing status field. These are reported in the background.
        CoroutineLauncher.launch(
            CoroutineScope(Dispatchers.IO),
            { ExceptionReplyLambda(exception, context)() }
        )
        exception.message?.let {
            Log.e(
                "TagLog-sendReportApi",
                it
            )
        }
    }
}

/** sendReportTask as the block BulkSendListener launches; completion is its unused continuation slot. */
class SendReportTask(
    private val reportType: Int,
    private val chatId: Int,
    private val state: Int,
    private val context: Context,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the report runs in whichever coroutine invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) = sendReportTask(reportType, chatId, state, context)
}
