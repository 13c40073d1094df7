/*
 * Handles the reply to a recommendations request for FireFragment. A 401 on an attached fragment
 * logs the user out and clears the token; a successful body either loads one card per returned
 * profile or flags the limit; anything else is logged and reported with the same "5" code used on
 * transport failure.
 */
package app.cards

import android.util.Log
import app.api.BackendErrorApi
import app.encoding.CoroutineLauncher
import android.content.Context
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.LogoutHelper
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class RecFetchCallback(val fragment: FireFragment, val activity: Context) :
    Callback<JsonObject> {
    /**
     * Transport failures print the trace and send the throwable's message as a crash report; the
     * fragment's state is not touched.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        CoroutineLauncher.launch(
            CoroutineScope(Dispatchers.IO),
        ) {
            BackendErrorApi.reportCrash("5", t.message, activity)
        }
    }

    public override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>,
    ) {
        // A 401 while the fragment is not added skips logout and falls into the else branch,
        // where, being unsuccessful, it is logged and reported like any other error.
        if (response.raw().code == 401 && fragment.isAdded) {
            AlertToasts.showToastWithVibration(activity, R.string.fail_token);
            // requireActivity() throws IllegalStateException if the fragment detaches meanwhile;
            // the token is cleared either way.
            try {
                LogoutHelper.logout(fragment.requireActivity(), activity);
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            PrefsStore.setToken(activity, "");
        } else {
            if (response.raw().isSuccessful) {
                val body = response.body()
                try {
                    val rec: JsonArray
                    // A successful response with a null body skips this block and reaches the
                    // error report below, where errorBody() is absent and a null text is sent.
                    if (body != null) {
                        Log.d("TagLog-FireFragment", "getRecById: $body")
                        // A missing status or message field gives a null element, and the call on
                        // it throws the NullPointerException caught below, ending the callback
                        // silently.
                        if ((body["status"].getAsString() != "error")) {
                            rec =
                                body["response"].asJsonObject["profiles"].asJsonArray
                        } else {
                            // Any other error message returns without loading or reporting
                            // anything.
                            if (body["message"].getAsString() == "limit") {
                                fragment.limitReached = true
                                fragment.setRefreshing(true)
                                fragment.loading.set(false)
                            }

                            return
                        }

                        // Profiles load in array order and only index 0 passes true to loadCard,
                        // so three profiles give the flags true, false, false.
                        var i = 0
                        while (i < rec.size()) {
                            val userId = rec.get(i)
                                .asJsonObject.get("user_id").asString
                            fragment.loadCard(userId!!, activity, i == 0)
                            i++
                        }
                        return
                    }
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                    return
                }
            }
            // string() consumes the error body, so its text is read once for the log line and
            // the report; a successful response without a body has none.
            var errorText: String? = null
            try {
                if (response.errorBody() != null) Log.e(
                    "TagLog-FireFragment",
                    "getRecById: failed: " + response.raw().code + " " + response.errorBody()!!
                        .string().also { errorText = it }
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }

            CoroutineLauncher.launch(
                CoroutineScope(Dispatchers.IO),
            ) {
                BackendErrorApi.reportCrash(
                    "5",
                    errorText,
                    activity,
                )
            }
        }
    }
}
