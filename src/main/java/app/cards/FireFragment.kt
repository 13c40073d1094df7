/*
 * Drives the swipe stack. loadCards asks for recommendations and hands the answer to
 * RecFetchCallback, and loadCard fetches one profile and its photo before CardSaveFunction stores
 * the card. Two flags gate new fetches, loading for a recommendation request and isCaching for a
 * photo on its way, and sendPending runs only when both are clear. Visibility moves between the
 * loading animation, the cards and the empty view through setLoading, showProgress and
 * setRefreshing. onResume and onPause start and stop the online-status runnable and the feed
 * refresher.
 */
package app.cards

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.lifecycle.lifecycleScope
import app.api2.MainApi
import app.api2.ServerConfig
import app.ui.SheetDialogs
import app.ui.UserPrefs
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * The fire tab: a stack of recommended profiles from get_rec, swiped right to like and left to
 * dislike. MainActivity holds it as ChatFragment. Cards live in CardStore; each one is added once
 * its photo has been fetched.
 */
class FireFragment : InjectedFragment(0) {

    lateinit var swipeView: SwipeFlingAdapterView
    lateinit var arrayAdapter: PhotoAdapter
    lateinit var lottieLoading: LottieAnimationView
    private lateinit var cardsLayout: View
    private lateinit var emptyView: View
    /**
     * Built in onViewCreated, posted to handler on each onResume and removed from it on onPause.
     */
    lateinit var rOnline: Runnable

    /** Own profile id, the initiator of every like. */
    var ids: String = ""
    /**
     * While true, loadCards returns at once; in this class only the reload button sets it back to
     * false.
     */
    var limitReached = false
    /**
     * Set when loadCard starts a fetch and cleared here on every failure path; sendPending waits
     * while it is set.
     */
    var isCaching = false

    /**
     * True from the start of loadCards until the load ends through setLoading(false) or an empty
     * profiles answer; sendPending skips while it is set.
     */
    @JvmField val loading = AtomicBoolean(false)
    val pendingCache = AtomicBoolean(false)
    val handler = Handler(Looper.getMainLooper())
    /**
     * A new Handler for each resume; onPause empties its queue and sets it to null.
     */
    @JvmField var refreshHandler: Handler? = null
    @JvmField var adRetryDelay = 1000L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fire, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        ids = UserPrefs.getId(context)
        swipeView = view.findViewById(R.id.swipeView)
        lottieLoading = view.findViewById(R.id.lottieLoading)
        cardsLayout = view.findViewById(R.id.cardsView)
        emptyView = view.findViewById(R.id.emptyView)

        // Created times are read as the server writes them, in UTC.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // CardStore.cards is handed to the adapter directly, so cards added to the store appear
        // after notifyDataSetChanged.
        arrayAdapter = PhotoAdapter(context, CardStore.cards, UserPrefs.getToken(context), swipeView, format)
        swipeView.adapter = arrayAdapter
        swipeView.flingListener = SwipeCallback(this, contextWrapper)
        swipeView.itemClickListener = SwipeListener(this)

        view.findViewById<View>(R.id.btnPremium).setOnClickListener(ActionClickListener(this, 0))
        view.findViewById<View>(R.id.btnPreferences).setOnClickListener(OptionClickListener(this, 0))
        view.findViewById<View>(R.id.btnGames).setOnClickListener(NavClickListener(this, 0))
        // The limit flag is cleared first because loadCards refuses to run while it is set; the
        // empty view is hidden before the new load starts.
        view.findViewById<View>(R.id.btnReload).setOnClickListener {
            limitReached = false
            setRefreshing(false)
            loadCards(context)
        }

        val adView = view.findViewById<AdView>(R.id.adView)
        adView.adListener = AdLoadListener(this, adView)
        adView.loadAd(AdRequest.Builder().build())

        rOnline = OnlineStatusRunnable(this, context)
        // CardStore.cards is not owned by this view, so a recreated view reuses cards that are
        // already there and only shows them instead of loading again.
        if (CardStore.cards.isEmpty()) loadCards(context) else setLoading(false)
    }

    override fun onResume() {
        super.onResume()
        handler.post(rOnline)
        refreshHandler = Handler(Looper.getMainLooper()).also {
            // The first feed refresh runs 4 s after each resume.
            it.postDelayed(FeedRefresher(this, contextWrapper), 4000L)
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(rOnline)
        // FeedRefresher stops rescheduling once the handler is gone.
        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler = null
    }

    fun getCardsView(): View = cardsLayout

    /** Asks get_rec for the next profiles; nothing is asked once the daily limit was answered. */
    fun loadCards(context: Context) {
        if (limitReached) return
        // With an empty stack the full loading screen shows. With cards left only the flag is set,
        // so the user can keep swiping while the stack refills.
        if (CardStore.cards.isEmpty()) setLoading(true) else loading.set(true)
        val callback = RecFetchCallback(this, context)
        MainApi.instance.getRecommendations("4.1.0", "application/json", "Bearer " + UserPrefs.getToken(context))
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) = callback.onFailure(call, t)

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // RecFetchCallback handles every answer first; the check below runs after it.
                    callback.onResponse(call, response)
                    // An answer without profiles ends the load; with no card left the empty state shows.
                    val profiles = response.body()?.get("response")?.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray("profiles")
                    // Example: a body of {"response":{"profiles":[]}} clears loading and asks for
                    // the empty state, which setRefreshing shows only if no card is left. A
                    // response that is not a JSON object, or has no profiles array, is left to
                    // RecFetchCallback alone. isAdded keeps a detached fragment's views untouched.
                    if (profiles != null && profiles.size() == 0 && isAdded) {
                        loading.set(false)
                        setRefreshing(true)
                    }
                }
            })
    }

    /**
     * Fetches one profile and its photo, then caches the card (CardSaveFunction). The first card of
     * a batch ends the loading state. A profile already in the stack is not added twice.
     */
    fun loadCard(userId: String, context: Context, first: Boolean) {
        // Duplicates are found by userId. When first is set, loading still ends, so a batch whose
        // first profile is already in the stack does not leave the animation running.
        if (CardStore.cards.any { it.userId == userId }) {
            if (first) setLoading(false)
            return
        }
        // Set before the request goes out, so a sendPending arriving during the fetch does
        // nothing.
        isCaching = true
        pendingCache.set(true)
        val token = "Bearer " + UserPrefs.getToken(context)
        MainApi.instance.getProfile(userId, true, UserPrefs.getLanguage(context), "4.1.0", "application/json", token)
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    t.printStackTrace()
                    isCaching = false
                    if (first) setLoading(false)
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    // A non-2xx reply, an empty body and a status other than "ok" all end the
                    // attempt the same way.
                    if (!response.isSuccessful || body == null || body.text("status") != "ok") {
                        Log.e("TagLog-FireFragment", "getProfile: failed: " + response.code() + " " + body)
                        isCaching = false
                        if (first) setLoading(false)
                        return
                    }
                    val p = body.getAsJsonObject("response")
                    // Missing or JSON-null fields become null through text(). Age and percent
                    // become null if they are not integers. Distance is parsed as a double and
                    // truncated, so "3.7" gives 3, and it becomes -1 when absent or not a number.
                    // interests keeps only its count, as a string.
                    val card = Card(userId, p.text("name"), p.text("age")?.toIntOrNull(), p.text("description"),
                        p.text("city"), p.text("distance")?.toDoubleOrNull()?.toInt() ?: -1, p.text("online"), p.text("sex_pref"),
                        p.text("age_pref"), p.getAsJsonArray("interests")?.size()?.toString(), null, null,
                        p.text("premium"), p.text("username"), p.text("country"), p.text("percent")?.toIntOrNull(),
                        p.text("verified") == "true", p.text("created_at") ?: "")
                    // The photo is asked for by name from the get_image_from_s3 endpoint; the
                    // bearer token goes along as an Authorization header through GlideUrl.
                    val url = ServerConfig.baseUrl + "api/get_image_from_s3?image=" + p.text("photo")
                    Glide.with(context).asBitmap()
                        .load(GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", token).build()))
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The card reaches CardSaveFunction only with a decoded bitmap; a
                                // failed image load ends the attempt without a card.
                                CardSaveFunction(card, resource, first, this@FireFragment).invoke()
                            }

                            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}

                            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                                isCaching = false
                                if (first) setLoading(false)
                            }
                        })
                }
            })
    }

    /** After each swipe: the next profiles are asked for (300 ms later) once the stack runs low. */
    fun recordSwipe(context: Context) {
        // An empty stack with the limit reached shows the empty state and limit sheet instead of
        // loading. Otherwise, at two or fewer cards, DelayedPendingSend runs in lifecycleScope, so
        // it is cancelled if the fragment is destroyed first.
        if (limitReached && CardStore.cards.isEmpty()) setRefreshing(true)
        else if (CardStore.cards.size <= 2) lifecycleScope.launch { DelayedPendingSend(this@FireFragment, context) }
    }

    /** Loads more unless a load or a photo is still on its way. */
    fun sendPending(context: Context) {
        // isAdded keeps a delayed send from starting a load for a fragment that is already
        // detached.
        if (!loading.get() && !isCaching && isAdded) loadCards(context)
    }

    fun setLoading(loading: Boolean) {
        this.loading.set(loading)
        // True hides the cards behind the animation. False refreshes the adapter so newly stored
        // cards show, then fades the animation out.
        if (loading) {
            cardsLayout.visibility = View.GONE
            lottieLoading.visibility = View.VISIBLE
        } else {
            arrayAdapter.notifyDataSetChanged()
            showProgress(false)
        }
    }

    /** Shows the cards, fading the loading animation out; true brings the animation back. */
    fun showProgress(show: Boolean) {
        if (show) {
            lottieLoading.visibility = View.VISIBLE
            return
        }
        cardsLayout.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        // The animation fades from opaque to transparent over 300 ms; LoadingAnimationListener
        // receives the fragment for when the fade ends.
        val fadeOut = AlphaAnimation(1f, 0f)
        fadeOut.duration = 300
        fadeOut.setAnimationListener(LoadingAnimationListener(this))
        lottieLoading.startAnimation(fadeOut)
    }

    /** The empty state, with the limit sheet when the server answered the daily limit. */
    fun setRefreshing(refreshing: Boolean) {
        // The empty view never covers existing cards: true is ignored while any card remains, and
        // false only hides the empty view.
        if (refreshing && CardStore.cards.isNotEmpty()) return
        emptyView.visibility = if (refreshing) View.VISIBLE else View.GONE
        if (!refreshing) return
        lottieLoading.visibility = View.GONE
        if (limitReached) SheetDialogs.showSwipeLimitSheet(swipeView, context, true, true)
    }

    companion object {
        /** Grows a card beneath the top one from its size towards the next as the top card is dragged. */
        @JvmStatic
        fun scaleCard(card: View, from: Float, to: Float, progress: Float) {
            // abs makes a left drag (negative progress) grow the card just like a right drag.
            // Example: from 0.9, to 1.0, progress -0.5 gives 0.95.
            val scale = from + (to - from) * abs(progress)
            card.scaleX = scale
            card.scaleY = scale
        }

        /** Sends the fire message typed on a card's sheet once the service is paid or a pass is used. */
        @JvmStatic
        fun submitCode(userId: String, category: String, value: String, context: Context) {
            // The text goes both into the request and to FireMessageCallback, which receives it
            // with the answer.
            MainApi.instance.fireMessage(userId, category, value, UserPrefs.getLanguage(context), "4.1.0",
                "application/json", "Bearer " + UserPrefs.getToken(context)).enqueue(FireMessageCallback(context, value))
        }

        /**
         * Returns null both for a missing key and for a JSON null, so callers can use ?. and ?:.
         * asString may still throw for an object or array value.
         */
        private fun JsonObject.text(key: String): String? = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString
    }

    object Launcher {
        /** The match sheet: the new companion's photo and a first message to send into the new chat. */
        fun showMatch(userId: String, caption: String, chatId: String, companionId: String, context: ContextWrapper, photo: Bitmap?) {
            val sheet = BottomSheetDialog(context)
            sheet.setContentView(R.layout.bottomsheet_match)
            // The !! lookups expect bottomsheet_match to contain these ids; if one is missing, the
            // lookup throws before the sheet shows.
            val avatar = sheet.findViewById<CircleImageView>(R.id.matchPhoto)!!
            // Without a photo the avatar keeps whatever image the layout gives it.
            if (photo != null) avatar.setImageBitmap(photo)
            avatar.setOnClickListener(PublicProfileClickListener(context, companionId))
            sheet.findViewById<MaterialTextView>(R.id.matchName)!!.text = caption
            val input = sheet.findViewById<TextInputEditText>(R.id.matchMessage)!!
            sheet.findViewById<MaterialButton>(R.id.matchSend)!!
                .setOnClickListener(SendClickListener(input, UserPrefs.getId(context), chatId, companionId, context, sheet))
            sheet.show()
        }
    }
}
