/*
 * Runs account deletion from a bottom sheet. It hides the controls and sends the delete request
 * off the main thread. On success it clears the token, fades out the status text, fades in the
 * loading animation for five seconds, then logs the user out to Login. On failure it shows a toast
 * and brings the controls back. DeleteAccountCall reports success only when the server answers
 * with status "ok". The two listeners chain the animations and the logout. The context must be an
 * Activity, because the last step casts it to one.
 */
package app.ui

import app.ui.UserPrefs.getToken
import app.ui.UserPrefs.setToken
import app.ui.AlertToasts.ToastMaker as Toaster
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Login
import app.api.SendExceptionCode100
import app.api2.mainApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import java.io.IOException
import java.net.SocketTimeoutException

class DeleteAccountFlow(
    private val deleteButton: MaterialButton,
    private val confirmBox: CheckBox,
    private val progressBar: ProgressBar,
    private val bottomSheet: BottomSheetDialog,
    private val context: Context,
    private val statusText: MaterialTextView,
    private val loadingAnimation: LottieAnimationView,
    completion: Continuation<Unit>? = null,
) : suspend (CoroutineScope) -> Unit {
    /** As the block LongClickConfirmListener launches on IO: the flow itself runs on the main thread. */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) { execute() }

    /**
     * Touches views before and after the network step, so it must run on the main thread; invoke
     * guarantees this when the flow is launched as a block. The progress bar replaces the button
     * and checkbox until the outcome is known.
     */
    suspend fun execute() {
        deleteButton.visibility = View.GONE
        confirmBox.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // The blocking HTTP call runs on IO, and this coroutine suspends until it returns a
        // Boolean; false covers every failure, including having no network.
        val isSuccess = withContext(Dispatchers.IO) {
            DeleteAccountCall(context).execute()
        }
        if (isSuccess) {
            // Back can now close the sheet, but a tap outside it still cannot.
            bottomSheet.setCancelable(true)
            bottomSheet.setCanceledOnTouchOutside(false)
            // The stored token is cleared before the animations start, so it is already gone by
            // the time the logout listener fires.
            setToken(context,"")
            // Five seconds long; its listener performs the logout when it ends. Logout therefore
            // happens about 300 + 5000 = 5300 ms after success.
            val fadeIn = AlphaAnimation(0f, 1f).apply {
                duration = 5000
                setAnimationListener(LogoutAfterDeleteListener(context, bottomSheet))
            }
            val fadeOut = AlphaAnimation(1f, 0f).apply {
                duration = 300
                setAnimationListener(
                    FadeOutListener(
                        loadingAnimation,
                        statusText,
                        fadeIn,
                        progressBar,
                    ),
                )
            }
            // Starts the chain: fadeOut (300 ms) ends, FadeOutListener starts fadeIn, and fadeIn's
            // end triggers LogoutAfterDeleteListener.
            statusText.startAnimation(fadeOut)
        } else {
            // Failure path: shows a toast and restores the button and checkbox so the user can try
            // again.
            Toaster.showToastWithVibration(context, R.string.crashErrorSomething)
            deleteButton.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            confirmBox.visibility = View.VISIBLE
        }
    }

    /**
     * Hands over from the status text to the loading animation. When the fade-out ends, it hides
     * the text and progress bar, shows the animation and runs fadeIn on it.
     */
    class FadeOutListener(
        private val loadingAnimation: LottieAnimationView,
        private val statusText: MaterialTextView,
        private val fadeIn: AlphaAnimation,
        private val progressBar: ProgressBar,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            loadingAnimation.visibility = View.VISIBLE
            statusText.visibility = View.GONE
            loadingAnimation.startAnimation(fadeIn)
            progressBar.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }
    /**
     * Final step after fadeIn ends. It shows a toast, dismisses the sheet, marks the login flag
     * and opens Login. It then clears the task's activity stack.
     */
    class LogoutAfterDeleteListener(
        private val context: Context,
        private val bottomSheet: BottomSheetDialog,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            Toaster.showToastWithVibration(context, R.string.doneAccountDeleted)
            bottomSheet.dismiss()
            // Sets "loginkey" to "false" in the "loginVikiroom" preferences; apply() writes
            // asynchronously, so the value is visible in memory at once.
            context.getSharedPreferences("loginVikiroom", Context.MODE_PRIVATE)
                .edit().apply {
                    putString("loginkey", "false")
                    apply()
                }
            // The cast below throws ClassCastException unless the context passed in is an
            // Activity.
            context.startActivity(Intent(context, Login::class.java))
            (context as Activity).finishAffinity()
            Log.d("TagLog-BasicBottomSheets", "postDelete: successfully")
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }
    /**
     * Performs the delete request and reduces its outcome to a Boolean.
     */
    class DeleteAccountCall(
        private val context: Context,
    ) {
        /**
         * result starts false. It stays false with no active network, no capabilities, or none of
         * Wi-Fi, cellular or Ethernet. It also stays false on a non-2xx status, a null body, a
         * status other than "ok", or any exception. The request is blocking, so callers run this
         * on IO.
         */
        suspend fun execute(): Boolean {
            var result = false
            // Only builds the request with the version string, content type and bearer token;
            // nothing is sent until execute() below.
            val apiCall =
                mainApi.deleteAccount(
                    "4.1.0",
                    "application/json",
                    "Bearer ${getToken(context)}"
                )
            val connectivityManager =
                context.getSystemService(
                    Context.CONNECTIVITY_SERVICE,
                ) as ConnectivityManager
            // Only call the API when a usable transport is available
            connectivityManager.activeNetwork?.let { networkId ->
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(
                        networkId,
                    )
                networkCapabilities?.let { netCap ->
                    when {
                        // `or` evaluates all three checks; any one matching transport is enough.
                        // Other transports match no branch, so no request is made.
                        netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI,
                        ) or netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR,
                        ) or netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_ETHERNET,
                        ) -> {
                            try {
                                val response = apiCall.execute()
                                // Checks the raw HTTP status (2xx) before reading the body.
                                if (response.raw().isSuccessful) {
                                    // If the body has no "status" key, the access throws; the
                                    // generic catch below handles it and result stays false.
                                    response.body()?.also { body ->
                                        result = body["status"].asString == "ok"
                                    }
                                } else {
                                    try {
                                        // Reading the error body's string can throw IOException,
                                        // so it gets its own catch.
                                        response.errorBody()?.also { errorResponse ->
                                            Log.e("TagLog-DeleteAccountApi", "postDeleteAccount: failed: ${response.raw().code} ${errorResponse.string()}")
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: SocketTimeoutException) {
                            } catch (e: Exception) {
                                // Socket timeouts are caught just above and only leave result
                                // false. Any other exception is reported in a new IO scope that is
                                // never awaited, so execute returns without waiting for the
                                // report.
                                CoroutineScope(Dispatchers.IO).async {
                                    SendExceptionCode100(
                                        e,
                                        context,
                                    )
                                }
                                e.message?.let {
                                    Log.e("TagLog-DeleteAccountApi", it)
                                }
                            }
                        }
                    }
                }
            }
            // true only when a 2xx response carried status "ok".
            return result
        }
    }
}
