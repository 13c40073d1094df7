/*
 * Reacts to the fling view's events for FireFragment's card stack: while dragging it rescales the
 * cards underneath and fades the like and reject overlays, and on exit it records the swipe and
 * sends a match or dislike request. Right swipes are enqueued with MatchCallback handling the
 * result; left swipes run a blocking call in an IO-scope coroutine after a connectivity check.
 * Removing the top card keeps CardStore.topCard, GlobalChat.cardsAfterBack and the stored last
 * recommendation in step with the list.
 */
package app.cards

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import app.api.PostSkipRecLambda
import app.api2.MainApi
import app.encoding.CoroutineLauncher
import android.content.ContextWrapper
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.math.min

class SwipeCallback(val fragment: FireFragment, val activity: ContextWrapper) :
    SwipeFlingAdapterView.OnFlingListener {
    public override fun onScroll(f: Float) {
        val fragment = this.fragment
        val currentOffset = f
        val arrayAdapter = fragment.arrayAdapter
        val container = arrayAdapter.swipeView

        // With three children, index 2 is left alone, index 1 gets the bounds 0.95f/1f and index 0
        // gets 0.9f/0.95f, each along with offset f.
        if (container.childCount == 3) {
            val child2 = container.getChildAt(1)
            FireFragment.scaleCard(child2, 0.95f, 1f, f)

            val child3 = container.getChildAt(0)
            FireFragment.scaleCard(child3, 0.9f, 0.95f, f)
        }
        // With two children only index 0 is scaled, over 0.9f to 1f; a single child gets no
        // scaling.
        if (container.childCount == 2) {
            val child2 = container.getChildAt(0)
            FireFragment.scaleCard(child2, 0.9f, 1f, f)
        }
        // Only the overlay fades are guarded: a null selected view or a missing overlay id throws
        // and skips the remaining alpha updates for this frame.
        try {
            val selectedView = fragment.swipeView.selectedView
            val reject = selectedView.findViewById<View>(R.id.itemReject)
            val like = selectedView.findViewById<View>(R.id.itemLike)

            // Overlays grow by 0.3 per unit of offset and cap at 0.12f: f = -0.2 gives 0.06 on
            // reject, f = -0.5 would give 0.15 and is capped; the other side is reset to 0.
            reject.alpha = if ((currentOffset < 0)) min((-currentOffset * 0.3).toFloat(), 0.12f) else 0f

            like.alpha = if ((currentOffset > 0)) min((currentOffset * 0.3).toFloat(), 0.12f) else 0f

            val emoRej = selectedView.findViewById<View>(R.id.emoRej)
            // The emoji fades are not capped: f = -0.5 gives 0.7, and an offset beyond about 0.71
            // in size passes 1.
            emoRej.alpha = if ((currentOffset < 0)) (-currentOffset * 1.4).toFloat() else 0f

            val emoLike = selectedView.findViewById<View>(R.id.emoLike)
            emoLike.alpha = if ((currentOffset > 0)) (currentOffset * 1.4).toFloat() else 0f

        } catch (e: NullPointerException) {
        }
    }

    public override fun onRightCardExit(dataObject: Any) {
        val fragment = this.fragment
        val data = dataObject as Card
        fragment.recordSwipe(activity)
        Log.d("TagLog-FireFragment", "Right")
        val ids: String = fragment.ids
        val realAge = data.age ?: 0
        val photo = data.photo
        val accessToken = PrefsStore.getToken(activity)
        val bearerToken = "Bearer $accessToken"
        // enqueue() returns at once; the outcome, along with the card's city, age (0 when null)
        // and photo, is left to MatchCallback.
        val call = MainApi.instance.match(ids, data.userId, "4.1.0", "application/json", bearerToken)
        call.enqueue(
            MatchCallback(
                false,
                null,
                activity,
                "",
                data.city,
                realAge,
                photo
            )
        )
    }

    public override fun onLeftCardExit(dataObject: Any) {
        val fragment = this.fragment
        val data = dataObject as Card
        fragment.recordSwipe(activity)
        Log.d("TagLog-FireFragment", "Left")
        CoroutineLauncher.async(
            CoroutineScope(Dispatchers.IO),
            {
                val accessToken = PrefsStore.getToken(activity)
                val bearerToken = "Bearer $accessToken"
                val language = PrefsStore.getLanguage(activity)
                val call: Call<JsonObject> =
                    MainApi.instance.dislike(data.userId, language, "4.1.0", "application/json", bearerToken)
                val connMgr =
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val network = connMgr.activeNetwork

                // Without an active network having Wi-Fi, cellular or Ethernet transport the
                // dislike is dropped: nothing is sent, logged or reported.
                if (network != null) {
                    val networkCapabilities = connMgr.getNetworkCapabilities(network)
                    if ((networkCapabilities != null) &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    ) {
                        var e: Exception? = null
                        try {
                            val r = call.execute()

                            val body = r.body()
                            if ((r.raw().isSuccessful) && (body != null)) {
                                try {
                                    Log.d("TagLog-RecsApi", "postSkipRec: $body")
                                    if (body["status"]?.asString == "") return@async
                                    return@async
                                } catch (ex: Exception) {
                                    e = ex
                                }
                            }
                            // A failed response, or a success with a null body, lands here; its
                            // error text is logged when present and the coroutine ends. An
                            // IOException while reading that text is printed but leaves e null, so
                            // it is not reported.
                            if (e == null) {
                                try {
                                    if (r.errorBody() != null) {
                                        Log.e(
                                            "TagLog-RecsApi",
                                            "postSkipRec: failed: " + r.raw().code + " " + r.errorBody()!!
                                                .string()
                                        )
                                    }
                                    return@async
                                } catch (ioe: IOException) {
                                    ioe.printStackTrace()
                                } catch (ex: Exception) {
                                    e = ex
                                }
                            }
                        } catch (_: SocketTimeoutException) {
                            // A timeout ends silently without a report; it must be caught before
                            // the general Exception handler, which would otherwise take it.
                            return@async
                        } catch (ex: Exception) {
                            e = ex
                        }
                        // Any other exception is reported through PostSkipRecLambda in a new IO
                        // scope, then printed.
                        if (e != null) {
                            CoroutineLauncher.launch(
                                CoroutineScope(Dispatchers.IO),
                                PostSkipRecLambda(e, activity, null),
                            )
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    public override fun removeFirstCard() {
        val fragment = this.fragment
        try {
            // On an empty list cards[0] throws before anything changes, so topCard and
            // cardsAfterBack keep their values and only the trace is printed.
            CardStore.topCard = CardStore.cards[0]
            GlobalChat.cardsAfterBack++
            CardStore.cards.removeAt(0)
            fragment.arrayAdapter.notifyDataSetChanged()
            // The new first card's user id is saved under lastRecommendation in the Backend
            // preferences; when the list becomes empty the previously stored id stays.
            val top = CardStore.cards.firstOrNull()
            if (null != top) {
                (activity.getSharedPreferences(
                    "Backend",
                    Context.MODE_PRIVATE
                )
                    .edit()).putString("lastRecommendation", top.userId).apply()
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
