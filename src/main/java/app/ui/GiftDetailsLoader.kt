/*
 * Fetches one gift from the server and fills a details panel with it. load() runs the blocking
 * request on Dispatchers.IO, but only when the device has a Wi-Fi, cellular or Ethernet network.
 * It turns a reply whose status is "ok" into a GiftItem. It then styles the tier label, loads the
 * image, sets the texts and cross-fades from the Lottie loader to the content, with
 * GiftAnimationListener switching visibility when the loader fade ends. HTTP and I/O errors are
 * logged and sent to the report helpers on their own coroutines.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.animation.Animator
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import app.api.ReportIoErrorContext
import app.api.ReportResponseErrorContext
import app.api2.MainApi
import app.gift.sheet.GiftItem
import app.common.ImageLoaders
import com.google.gson.JsonObject
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException

class GiftDetailsLoader(private val context: Context,private val tierTextView: MaterialTextView,
                        private val giftImageView: CircleImageView,private val nameTextView: MaterialTextView,
                        private val descriptionTextView: MaterialTextView,
                        private val linearLayout: LinearLayout,private val loadingAnimationView: LottieAnimationView,
                        private val giftId: Int,
                        private val sendButton: MaterialButton) {

     /**
      * Must be called from a coroutine on the main thread: only the withContext block leaves it,
      * and everything after that sets views.
      */
     suspend fun load() {

        val gift= withContext(Dispatchers.IO){
            var getGiftResult: GiftItem? = null
        // The stored token is sent with a Bearer prefix, along with the stored language.
        val authToken:String           = "Bearer " + PrefsStore.getToken(context)
             val appLanguage:String = PrefsStore.getLanguage(context)
             val apiVersion:String = "4.1.0"
        val contentType:String  = "application/json"
        // The call is only created here; it runs below, and only when a network is present.
        val giftCall = MainApi.instance.getGift(giftId,appLanguage,apiVersion,contentType, authToken)
        // check connectivity before making a web request
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork is null when there is no connection, and hasInternet is then false. A
        // network that reports none of the three transports also counts as offline.
        val networkInfo = connectivityManager.activeNetwork
        val capabilities = networkInfo?.let { connectivityManager.getNetworkCapabilities(it) }
        val hasInternet =
            capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        if (hasInternet) {
            try {
                // execute() blocks this IO thread. The timeout clause must stay before the
                // IOException clause, because SocketTimeoutException is an IOException. As
                // ordered, a timeout ends with a null gift and no log or report.
                val giftResponse = giftCall.execute()
                // A success code with an empty body falls to the else branch, where errorBody is
                // null, so nothing is logged or reported.
                if (giftResponse.raw().isSuccessful && giftResponse.body() != null) {
                        Log.d("TagLog-GetGiftApi", giftResponse.body().toString())
                        val parsedData: JsonObject = giftResponse.body()!!
                        val localStatus: String? = parsedData.get("status").asString
                        // Any status other than "ok" leaves getGiftResult null.
                        if (localStatus == "ok") {
                            val localGiftResponse: JsonObject = parsedData.get("response").asJsonObject
                            val localGiftId: Int = localGiftResponse.get("gift_id").asInt
                            val localGiftName: String = localGiftResponse.get("name").asString
                            val localGiftTier: String? = localGiftResponse.get("tier").asString
                            val localGiftDesc: String = localGiftResponse.get("desc").asString
                            val localGiftIcon: String = localGiftResponse.get("icon").asString
                            // Maps the tier code to a label: "1" gives tier_common and "2" gives
                            // tier_rare. "3" or anything else, including null, gives
                            // unlisted_gift.
                            val localTierString: String = when (localGiftTier) {
                                "1" -> context.getString(R.string.tier_common)
                                "2" -> context.getString(R.string.tier_rare)
                                "3" -> context.getString(R.string.unlisted_gift)
                                else -> context.getString(R.string.unlisted_gift)
                            }
                            // rarity receives the resolved label, not the raw code, and the
                            // styling below compares against that label.
                            getGiftResult = GiftItem()
                            getGiftResult.price = localGiftId
                            getGiftResult.name = localGiftName
                            getGiftResult.rarity = localTierString
                            getGiftResult.imageUrl = localGiftIcon
                            getGiftResult.description = localGiftDesc
                        }
                } else {
                    try {
                        giftResponse.errorBody()?.let {
                            Log.e(
                                "TagLog-GetGiftApi",
                                "getGiftById: failed: " + giftResponse.raw().code + " " + it.string()
                            )
                            // The report runs on a new detached IO coroutine, so load neither
                            // waits for it nor cancels it.
                            CoroutineScope(Dispatchers.IO).launch { ReportResponseErrorContext(giftResponse,context)}
                        }
                    } catch (exception_IO: IOException) {
                        CoroutineScope(Dispatchers.IO).launch { ReportIoErrorContext(exception_IO,context)}
                        exception_IO.printStackTrace()
                    }
                }
            } catch (exception_SocketTimeout: SocketTimeoutException) {

            } catch (exception_IO: IOException) {
                CoroutineScope(Dispatchers.IO).launch { ReportIoErrorContext(exception_IO,context)}
                exception_IO.printStackTrace()
            }
        }
        getGiftResult
        }

        // Null covers offline, timeout, error and non-ok replies; the views stay untouched and the
        // loader keeps showing.
        if(gift==null) {return}

        val commonType: String = context.getString(R.string.common)
        val rareType: String = context.getString(R.string.rare)
        val epicType: String = context.getString(R.string.epic)
        val localTierType: String? = gift.rarity
        // Styling applies only when rarity equals the common, rare or epic string; otherwise the
        // label keeps its current look. Sizes step up 20, 21 and 22 dp, and the common branch sets
        // no colour.
        if (commonType == localTierType) {
            tierTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            tierTextView.setTypeface(Typeface.DEFAULT)
        } else if (rareType == localTierType) {
            tierTextView.setTextColor(context.getColor(R.color.primaryColor))
            tierTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
            tierTextView.setTypeface(Typeface.DEFAULT_BOLD)
        } else if (epicType == localTierType) {
            tierTextView.setTextColor(context.getColor(R.color.secondaryColor))
            tierTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            tierTextView.setTypeface(Typeface.DEFAULT_BOLD)
        }
        ImageLoaders.loadImage(
            giftImageView,
            gift.imageUrl,
            context
        )
        nameTextView.text = gift.name
        tierTextView.text = gift.rarity
        descriptionTextView.text =  gift.description

        // Start showing content layout, fade it in
        linearLayout.setAlpha(0f)
        // The 400 ms content fade starts at once, but GiftAnimationListener makes the layout
        // visible only when the 300 ms loader fade ends. If the layout starts hidden, only the
        // last 100 ms of its fade can be seen. setListener(null) clears any listener left on this
        // layout's animator.
        linearLayout.animate()
            .alpha(1f)
            .setDuration(400)
            .setListener(null)

        // fade out loader and then both show the content layout and the send button
        loadingAnimationView.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(GiftAnimationListener(loadingAnimationView, linearLayout, sendButton))
    }
    /**
     * When the loader fade ends, it sets the loader to GONE and the layout and send button to
     * VISIBLE; the other callbacks do nothing.
     */
    private class GiftAnimationListener    // Initialize with the views you want to hide and show
        (
        private val loadingAnimationView: LottieAnimationView, private val linearLayout: LinearLayout, private val sendButton: MaterialButton
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            loadingAnimationView.visibility = View.GONE
            linearLayout.visibility = View.VISIBLE
            sendButton.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
