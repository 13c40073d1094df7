/*
 * Shows a user's gifts as a list with an epic-gift count and a score. onViewCreated binds and
 * hides the views, builds the adapter over the shared gifts list, starts the first load and posts
 * a delayed runnable that onDestroyView cancels. loadGifts sends a Retrofit request whose callback
 * refills gifts, recomputes the totals and rebuilds the sort menu. The first load then cross-fades
 * to the list and shows the summary card or the empty state; a swipe refresh reloads and only
 * stops the spinner.
 */
package app.gifts

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api2.MainApi
import app.cards.ActionClickListener2
import app.cards.OptionClickListener
import app.chat.menu.GiftSorter
import effects.ViewEffects
import app.gift.sheet.GiftsAdapter as GiftAdapter
import app.gift.sheet.GiftItem
import app.ui.UserPrefs as PrefsStore
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class GiftsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from preferences in onViewCreated; a null id is sent to the API as an empty string.
     */
    var userId: String? = null
    /**
     * Size of the last parsed gifts array; after the first load, zero shows the empty state.
     */
    @JvmField var giftCount = 0

    lateinit var btnOpenLootBoxes: MaterialButton
    lateinit var contextVar: Context
    /**
     * One list object backs the adapter and every GiftSorter, so each load refills it in place.
     */
    @JvmField val gifts = ArrayList<GiftItem>()
    lateinit var textEpicGifts: MaterialTextView
    private lateinit var btnGetMore: MaterialButton
    lateinit var btnSort: MaterialButton
    private var recyclerView: RecyclerView? = null
    private var adapter: GiftAdapter? = null
    lateinit var textEmptyGifts: MaterialTextView
    lateinit var lottieGifts: LottieAnimationView
    lateinit var delimiter: View
    lateinit var cardAdvanced: MaterialCardView
    lateinit var loadingGifts: LottieAnimationView
    lateinit var progressBar: ProgressBar
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var textYourScore : MaterialTextView
    /**
     * Bound to the looper of the thread creating the fragment; onDestroyView removes whatever is
     * still queued on it.
     */
    val handler = Handler()
    /**
     * Starts true and is set to false as soon as a response's gifts array has been read.
     */
    val isRunning = AtomicBoolean(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gifts, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the runnable posted 5 s after setup if it has not run yet, so it cannot fire once
        // this view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textEmptyGifts = requireView().findViewById(R.id.emptyMyGiftsTextView)
        lottieGifts = requireView().findViewById(R.id.lottieEmptyStateAnimationView)
        delimiter = requireView().findViewById(R.id.delimiter)
        swipeRefresh = requireView().findViewById(R.id.swipeRefresh)
        progressBar = requireView().findViewById(R.id.uploadProgress)
        loadingGifts = requireView().findViewById(R.id.loadingAnimationView)
        cardAdvanced = requireView().findViewById(R.id.cardAdvanced)
        btnSort = requireView().findViewById(R.id.sortGiftsImgButton)
        btnGetMore = requireView().findViewById(R.id.getGiftsBtn)
        textEpicGifts = requireView().findViewById(R.id.collectYourGiftsTxtView)
        textYourScore =  requireView().findViewById(R.id.yourScoreTxtView)
        btnOpenLootBoxes = requireView().findViewById(R.id.openLootBoxesBtn)

        cardAdvanced.visibility = View.GONE
        lottieGifts.visibility = View.GONE
        textEmptyGifts.visibility = View.GONE
        progressBar.visibility = View.GONE

        // Without a context, setup stops here: listeners, adapter and contextVar stay unset and
        // nothing loads.
        val context = context?: return
        contextVar = context
        userId = PrefsStore.getId(context)

        btnGetMore.setOnClickListener(ActionClickListener2(this, 1))
        ViewEffects.buttonEffect.attachTo(btnGetMore)
        btnOpenLootBoxes.setOnClickListener(OptionClickListener(this, 1))

        ViewEffects.buttonEffect.attachTo(btnOpenLootBoxes)

        recyclerView = requireView().findViewById(R.id.giftsRecycler)
        recyclerView?.visibility = View.GONE

        // Stable ids let RecyclerView keep item views across the updates issued after each
        // load.
        adapter = GiftAdapter(gifts).apply { setHasStableIds(true) }
        val layoutManager = LinearLayoutManager(this.context)

        // Theme colours for the refresh indicator: colorPrimary for the arrow and
        // swipeRefreshStyle for its background, with references resolved to final values.
        val themeContext = requireContext()
        val primaryValue = TypedValue()
        themeContext.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primaryValue, true)
        val pColor: Int = primaryValue.data
        val swipeValue = TypedValue()
        themeContext.theme.resolveAttribute(R.attr.swipeRefreshStyle, swipeValue, true)
        val sColor: Int = swipeValue.data
        swipeRefresh.setColorSchemeColors(pColor)
        swipeRefresh.setProgressBackgroundColorSchemeColor(sColor)
        swipeRefresh.setOnRefreshListener(this)
        swipeRefresh.visibility = View.GONE
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setItemViewCacheSize(120)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter

        // First load passes refresh=false so a successful reply runs the fade-in reveal rather
        // than just stopping the spinner.
        loadGifts(contextVar, userId, false)

        val checkerRunnable = DispatchRunnable(this, 0)
        handler.postDelayed(checkerRunnable, 5000)
    }

    /**
     * A swipe reloads with refresh=true, so the callback only ends the spinner and does not replay
     * the first-load animation.
     */
    override fun onRefresh() {
        loadGifts(contextVar, userId, true)
    }

    /**
     * Builds the profile-gifts call from stored preferences and enqueues it; Retrofit delivers
     * both callbacks on the main thread, where views are touched directly.
     */
    fun loadGifts(context: Context, id: String?, refresh: Boolean) {
        val token = "Bearer " + PrefsStore.getToken(context)
        // The language comes from preferences; the version and content-type strings are fixed.
        val call: Call<JsonObject> = MainApi.Companion.instance.getProfileGifts(
            id ?: "",
            PrefsStore.getLanguage(context),
            "4.1.0",
            "application/json",
            token
        )

        // The call is built first but only sent while the fragment is added; when detached,
        // nothing is enqueued.
        if (!isAdded) return

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val raw = response.raw()
                // Only a 2xx reply with a parsed body reaches the gift parsing; anything else
                // falls through to the error log below.
                if (raw.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        try {
                            // A missing status or item field makes Gson return null and throws
                            // NullPointerException, which the catch below handles.
                            val status =
                                body.getAsJsonPrimitive("status").asString
                            // Returns before the list, adapter or reveal are touched, so a first
                            // load keeps the loading animation.
                            if (status == "error") {
                                swipeRefresh.isRefreshing = false
                                return
                            }

                            val response = body.get("response").asJsonObject
                            val gifts = response.getAsJsonArray("gifts")
                            isRunning.set(false)
                            giftCount = gifts.size()
                            var epicGifts = 0
                            var gotScore = 0
                            this@GiftsFragment.gifts.clear()
                            for (i in 0 until giftCount) {
                                val giftObj = gifts.get(i).asJsonObject

                                val id = giftObj.get("gift_id").asInt
                                val name = giftObj.get("name").asString
                                val tier = giftObj.get("tier").asInt
                                val desc = giftObj.get("desc").asString
                                val image = giftObj.get("icon").asString
                                val count = giftObj.get("count").asInt

                                // unknown tiers share the regular gift label
                                val codename: String = when (tier) {
                                    1 -> context.resources.getString(R.string.epic_gift)
                                    2 -> context.resources.getString(R.string.rare_gift)
                                    3 -> context.resources.getString(R.string.regular_gift)
                                    else -> context.resources.getString(R.string.regular_gift)
                                }

                                // Score weight per tier: epic 3, rare 2, regular 1, any other tier
                                // 0, though other tiers still get the regular label.
                                val points = when (tier) {
                                    1 -> 3
                                    2 -> 2
                                    3 -> 1
                                    else -> 0
                                }

                                if (tier == 1 )epicGifts += count
                                // Example: 2 gifts of tier 1, 1 of tier 2 and 4 of tier 7 give
                                // epicGifts 2 and a score of 2*3 + 1*2 + 4*0 = 8.
                                gotScore += count * points

                                val giftItem = GiftItem("15",name, i + 1, id, count, codename, image, desc)
                                this@GiftsFragment.gifts.add(giftItem)
                                // These steps repeat per item, so the last GiftSorter and the
                                // final totals win; with an empty array none run, leaving the sort
                                // button and texts as before.
                                progressBar.visibility = View.GONE
                                val sorter = GiftSorter(recyclerView!!,adapter!!, this@GiftsFragment.gifts, giftCount)
                                sorter.createMenu(context, btnSort)
                                btnSort.setOnClickListener(EmptyStateClickListener(this@GiftsFragment, sorter ,context))
                                ViewEffects.locker.attachTo(btnSort)
                                val epicGifts2 =  context.resources.getString(R.string.epic_gifts_text) +" "+ epicGifts
                                textEpicGifts.text = epicGifts2
                                val score = context.resources.getString(R.string.you_got_text) +" "+ gotScore
                                textYourScore.text = score
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            swipeRefresh.isRefreshing = false
                        }
                        if (refresh) {
                            swipeRefresh.isRefreshing = false
                            swipeRefresh.visibility = View.VISIBLE
                        } else {
                            // The list fades from transparent to opaque over 600 ms;
                            // setListener(null) clears any listener left on the view's property
                            // animator.
                            recyclerView?.alpha = 0f
                            recyclerView?.visibility = View.VISIBLE
                            recyclerView!!.animate().alpha(1f).setDuration(600).setListener(null)

                            // The loading animation fades out over 300 ms, and only when it ends
                            // are the delimiter, refresh layout and summary or empty state shown.
                            loadingGifts.animate().alpha(0f).setDuration(300).setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                override fun onAnimationEnd(animation: Animator) {
                                    loadingGifts.visibility = View.GONE
                                    delimiter.visibility = View.VISIBLE
                                    recyclerView!!.visibility = View.VISIBLE
                                    swipeRefresh.isRefreshing = false
                                    swipeRefresh.visibility = View.VISIBLE
                                    if (giftCount != 0) cardAdvanced.visibility = View.VISIBLE

                                    // With no gifts the open-loot-boxes button, empty animation
                                    // and text appear and the delimiter is hidden again.
                                    if (giftCount == 0) {
                                        btnOpenLootBoxes.visibility = View.VISIBLE
                                        lottieGifts.visibility = View.VISIBLE
                                        textEmptyGifts.visibility = View.VISIBLE
                                        delimiter.visibility = View.GONE
                                    }
                                }
                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                        }

                        // The whole list is reported as changed, so a longer or shorter list than
                        // before is reflected in full.
                        adapter?.notifyDataSetChanged()
                        // Skips the error logging below, which is only for non-2xx replies or a
                        // missing body.
                        return
                    }
                }
                try {
                    // The error body text can be read once; an IOException while reading it is
                    // only printed.
                    val errorBody = response.errorBody()
                    errorBody?.let { Log.e("TagLog-GiftsFragment", "getGiftsById: failed: " + raw.code + " " + it.string()) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                swipeRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Network or conversion failures only stop the spinner, so a failed first load
                // keeps the loading animation visible.
                t.message
                swipeRefresh.isRefreshing = false
            }
        })
    }
}
