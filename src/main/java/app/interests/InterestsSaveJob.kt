/*
 * Sends the user's chosen interests to the server and updates the profile screen with the result.
 * save runs the blocking request on the IO dispatcher, then resumes on the caller's context to
 * touch views, so it must be called from the main thread. The inner request class reads
 * pendingInterestRef from the outer job. On success the formatted list is stored in the "Edit"
 * preferences, shown and the sheet dismissed. On failure the progress bar is hidden and the save
 * button restored so the user can retry.
 */
package app.interests

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.api2.MainApi
import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs.getId
import app.ui.UserPrefs.getLanguage
import app.ui.UserPrefs.getToken
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException
import java.util.Locale

class InterestsSaveJob(
    private val selectedInterests: String,
    private val profile: EditProfile,
    private val interestView: MaterialTextView?,
    private val bottomSheet: BottomSheetDialog,
    private val progressBar: ProgressBar,
    private val saveButton: MaterialButton,
    private val pendingInterestRef: String
) {
    suspend fun save() {
        // call() uses execute(), which blocks, so it is kept off the caller's thread.
        val isSaved = withContext(Dispatchers.IO) {
            InterestsApiCall(profile).call()
        }
        // Only true when the server answered status "ok" with response "success".
        if (isSaved) {
            // Capitalises the first letter and drops the last two characters of the list
            val interestUISafe: String = selectedInterests.substring(0, 1)
                .uppercase(Locale.getDefault()) + selectedInterests.substring(1, selectedInterests.length - 2)
            profile.getSharedPreferences("Edit", 0)
                .edit().putString("interests", interestUISafe).apply()
            interestView?.text = interestUISafe
            interestView?.visibility = View.VISIBLE
            ToastMaker.showStringToast(profile, R.string.done_added)
            bottomSheet.dismiss()
        } else {
            progressBar.visibility = View.GONE
            saveButton.visibility = View.VISIBLE
            ToastMaker.showStringToast(profile, R.string.failed_try_again_later)
        }
    }

    inner class InterestsApiCall(
        private val context: EditProfile
    ) {
        private val interestsApi = MainApi.instance
        suspend fun call(): Boolean {
            var apiSuccess = false
            // Building the Call sends nothing. It only runs at execute() below, so skipping that
            // on no network means no request.
            val call = interestsApi.addInterests(
                getId(context),
                pendingInterestRef,
                getLanguage(context),
                "4.1.0",
                "application/json",
                "Bearer " + getToken(context)
            )

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetwork
            val caps = if (activeNetwork != null) cm.getNetworkCapabilities(activeNetwork) else null
            // Only Wi-Fi, cellular or Ethernet transports count. Other transports, or no active
            // network, leave apiSuccess false.
            val hasNetwork = if (activeNetwork != null && caps != null) {
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)
            } else {
                false
            }
            if (hasNetwork) {
                val response: Response<JsonObject>
                try {
                    response = call.execute()
                } catch (ste: IOException) {
                    // Network or I/O errors count as failure.
                    return apiSuccess
                }
                val body = response.body()
                if (response.raw().isSuccessful && body != null) {
                    Log.d("TagLog-InterestsApi", body.toString())
                    val resultNode = body as JsonObject
                    val status = resultNode["status"].asString
                    // Any status other than "ok", and any "ok" without "success", also ends as
                    // false.
                    if (status.equals("error")) return false
                    else if (status.equals("ok")) {
                        val response1 = resultNode["response"].asString
                        if (response1.equals("success")) {
                            apiSuccess = true
                        }
                    }
                } else {
                    // Non-2xx responses, or an empty body, are logged and return false. Reading
                    // the error body can itself throw.
                    try {
                        val error = response.errorBody()
                        if (error != null) {
                            Log.e("TagLog-InterestsApi", "postAddInterests: failed: " + response.raw().message + " " + error.string())
                        }
                    } catch (ioE: IOException) {
                        ioE.printStackTrace()
                    }
                }
            }
            return apiSuccess
        }
    }
}
