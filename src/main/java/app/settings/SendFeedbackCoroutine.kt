/*
 * Sends the user's feedback to the server, then confirms success with a short vibration and a
 * centred toast. The network part runs on the IO dispatcher. It builds the call with the stored
 * token, executes it only on a Wi-Fi, cellular or Ethernet transport, and yields true when the
 * reply's status is "ok". Failures are only logged, never shown to the user.
 * FeedbackSendClickListener calls it on the main dispatcher, so the vibration and toast run there.
 */
package app.settings

import kotlinx.coroutines.withContext
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Vibrator
import android.os.VibrationEffect
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import java.io.IOException

internal suspend fun SettingsFragment.sendFeedbackCoroutine(vIds: String?, vMessage: String) {
    val success = withContext(kotlinx.coroutines.Dispatchers.IO) {
        try {
            // A null vIds skips the request entirely and makes success null.
            vIds?.let { tempIds ->
                val vToken = "Bearer ".plus(PrefsStore.getToken(context))
                val feedbackApi = MainApi.instance.sendFeedback(tempIds, vMessage, "4.1.0", "application/json", vToken)

                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // This stays false unless the reply is successful, has a body and carries status
                // "ok".
                var isSent = false

                connectivityManager.activeNetwork?.let { network ->
                    connectivityManager.getNetworkCapabilities(network)?.run {
                        if ((hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                            val resFeedbackApi = feedbackApi.execute()
                            val body = resFeedbackApi.body()

                            if (resFeedbackApi.raw().isSuccessful && body != null) {
                                if (body.get("status").asString == "ok")
                                    isSent = true
                            } else {
                                try {
                                    resFeedbackApi.errorBody()?.let { errorBody ->
                                        Log.e("TagLog-FeedbackApi", "postFeedback: failed: ".plus(resFeedbackApi.raw().code.toString() + " " + errorBody.string()))
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

                isSent
            }
        } catch (e: IOException) {
            // An IOException from execute() counts as a failed send.
            false
        }
    }

    // Comparing with true covers the nullable result, so null from a missing vIds behaves like
    // false.
    if (success == true) {
        val successText = SpannableString(context.getString(R.string.feedback_success))
        // Centres the text; the span runs from 0 to length - 1, for example 0 to 19 for a
        // 20-character message.
        successText.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, successText.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // The toast sits inside this block, so it appears only when a Vibrator service is
        // returned.
        context.getSystemService(Vibrator::class.java)?.let {
            // The vibration is a 60 ms one-shot at the default amplitude.
            val timing: Long = 60

            it.vibrate(VibrationEffect.createOneShot(timing, VibrationEffect.DEFAULT_AMPLITUDE))

            Toast.makeText(context, successText, Toast.LENGTH_SHORT).show()
        }
    }
}
