/*
 * Handles the result of a restore-account request made from Login, turning the JSON status into a
 * toast and, on success, closing the bottom sheet. Each error path calls setButtonLoading with
 * false to reset the button and progress bar. The ok path dismisses the dialog instead.
 */
package app.listeners

import android.util.Log
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog as b_2
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.login.Login
import app.ui.AlertToasts.ToastMaker as ToastHelper
import com.google.gson.JsonObject
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import java.io.IOException

private const val TAG = "TagLog-LoginActivity"

class RestoreAccountCallback(
    val login: Login,
    val btn: MaterialButton,
    val progressBar: ProgressBar,
    val bottomSheetDialog: b_2
) : ApiCallback<JsonObject> {

    /**
     * Network or conversion failures arrive here without a response; only the loading state is
     * reset and the error logged.
     */
    override fun onFailure(call: ApiCall<JsonObject>, t: Throwable) {
        login.setButtonLoading(btn, progressBar, false)
        Log.e(TAG, "Authorization: failed: ${t.message}")
        t.printStackTrace()
    }

    override fun onResponse(call: ApiCall<JsonObject>, response: ApiResponse<JsonObject>) {
        val rawResponse = response.raw()
        try {
            // A successful HTTP response with a body is decided by its status field; a missing
            // field makes asString throw on null, which the NullPointerException catch handles.
            if (rawResponse.isSuccessful) {
                response.body()?.let { body ->
                    val status = body["status"].asString
                    if (status == "error") {
                        ToastHelper.show(login.activityContext, 2131952398)
                        Log.e(TAG, "postRestoreAccount: status error // sww")
                        Log.e(TAG, "$body")
                        login.setButtonLoading(btn, progressBar, false)
                        return
                    } else if (status == "ok") {
                        ToastHelper.show(login.activityContext, 2131952343)
                        bottomSheetDialog.dismiss()
                        Log.d(TAG, "postRestoreAccount: successfully")
                        return
                    }
                    // Any status other than error or ok returns with no toast and leaves the
                    // button loading.
                    return
                }
            }

            // Reached for an unsuccessful HTTP code, or for a successful one with no body.
            ToastHelper.show(login.activityContext, 2131952398)
            Log.e(TAG, "postRestoreAccount: request failed // sww")
            // Reading the error body can throw IOException, which the catch below handles.
            response.errorBody()?.let { error ->
                Log.e(
                    TAG,
                    "authorization: failed: ${rawResponse.code} ${error.string()}"
                )
            }
            login.setButtonLoading(btn, progressBar, false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            login.setButtonLoading(btn, progressBar, false)
        } catch (e: IOException) {
            e.printStackTrace()
            login.setButtonLoading(btn, progressBar, false)
        }
    }
}
