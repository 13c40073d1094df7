/*
 * Shows the list of users the current user has blocked and reloads it from the server. onCreate
 * sets the locale, the info banner and the buttons, binds a RecyclerView to the shared
 * blockedList, hides the list and the swipe container, and posts BlockedRunnable. loadBlockedList
 * sends a request built from the "User" preferences, and BlockedListCallback refills blockedList
 * and blockedCount from the reply before it changes the loading, list and empty views. On the
 * first load it fades from the loading animation to the list (isSwipe false); on a pull-to-refresh
 * it only stops the spinner (isSwipe true).
 */
package com.evvirio.vikiroom.settings.blocked

import localization.ConfigContextFactory
import localization.LocaleParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.gson.JsonObject
import app.api2.MainApi
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.listeners.DialogClickListener2
import listeners.BannerClickListener
import actions.ActivityClickListener
import effects.ViewEffects
import android.animation.Animator
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.util.Log
import android.util.TypedValue
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tasks.BlockedRunnable
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import blockedusers.BlockedAdapter
import blockedusers.BlockedUser
import java.io.IOException

open class BlockedActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    val self: BlockedActivity = this
    @JvmField val selfContext: BlockedActivity = this
    /**
     * The "User" preferences file supplies both the profile id used in the request and the bearer
     * token.
     */
    lateinit var prefs: SharedPreferences

    /**
     * Handed to the adapter as its items in onCreate; the callback clears and refills this same
     * object and does not assign a new list, then calls notifyDataSetChanged.
     */
    val blockedList = ArrayList<BlockedUser>()
    lateinit var adapter: BlockedAdapter
    /**
     * Set from the size of the server's array before the list is refilled; the end of the
     * first-load animation reads it to decide whether to show the empty state.
     */
    var blockedCount = 0

    lateinit var loadingAnimation: LottieAnimationView
    lateinit var emptyAnimation: LottieAnimationView
    lateinit var emptyText: MaterialTextView

    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var userId: String
    /**
     * Handler() with no arguments binds to the looper of the thread that creates the activity;
     * finish() clears everything pending on it.
     */
    val handler = Handler()

    final override fun attachBaseContext(newBase: Context) {
        val language = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(language)
        val context = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(context))
    }

    final override fun finish() {
        super.finish()
        ViewEffects.activity.detach(self)
        // A null token removes every pending callback and message, whatever token it was posted
        // with.
        handler.removeCallbacksAndMessages(null)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_blocked)

        ViewEffects.activity.attach(self)

        val onBackPressedDispatcher = onBackPressedDispatcher

        val root = findViewById<RelativeLayout>(R.id.root_layout)
        applyInsetsListener(root)

        val backBtn = findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener(DialogClickListener2(onBackPressedDispatcher, 2))
        ViewEffects.pressEffect.apply(backBtn)

        prefs = getSharedPreferences("User", Context.MODE_PRIVATE)

        loadingAnimation = findViewById(R.id.blocked_loading)
        emptyAnimation = findViewById(R.id.empty_animation)
        emptyText = findViewById(R.id.blocked_heart_text)
        swipeRefresh = findViewById(R.id.blocked_swipe_refresh)
        // Falls back to an empty string when no id is stored, because orEmpty maps a null result
        // to "".
        userId = prefs.getString("id", "").orEmpty()

        val bannerLayout = findViewById<LinearLayout>(R.id.banner_layout)
        val bannerTextView = findViewById<MaterialTextView>(R.id.banner_textview)
        val bannerHolder = StatusBannerHolder(this, this, bannerLayout, bannerTextView)
        bannerLayout.isVisible = true
        bannerLayout.setOnClickListener(BannerClickListener(bannerHolder, 3))
        bannerTextView.apply {
            text = this@BlockedActivity.resources.getString(R.string.blocked_user_info)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        }
        findViewById<ImageButton>(R.id.rightBtn).apply {
            isVisible = true
            setOnClickListener(ActivityClickListener(this@BlockedActivity, 2))
            ViewEffects.pressEffect.apply(this)
        }

        // The list stays hidden until the first response arrives and decides how it is revealed.
        findViewById<RecyclerView>(R.id.blocked_recyclerview)
            .apply { isGone = true }
            .also { recyclerView = it }

        adapter = BlockedAdapter().apply {
            items = blockedList
            setHasStableIds(true)
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(selfContext, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = this@BlockedActivity.adapter
        }

        swipeRefresh.apply {
            // Spinner and background colors come from the current theme
            val schemeValue = TypedValue()
            selfContext.theme.resolveAttribute(
                com.google.android.material.R.attr.colorOnPrimary,
                schemeValue,
                true
            )
            val backgroundValue = TypedValue()
            selfContext.theme.resolveAttribute(
                com.google.android.material.R.attr.colorPrimary,
                backgroundValue,
                true
            )
            // The data field of a resolved color attribute holds the packed ARGB color, which is
            // passed directly as the spinner and background colors.
            setColorSchemeColors(schemeValue.data)
            setProgressBackgroundColorSchemeColor(backgroundValue.data)
            // The swipe container also starts hidden; either stopLoading or the end of the loading
            // fade shows it again.
            isGone = true
            setOnRefreshListener(self)
            // post queues the runnable on the view's message queue, so it runs only after onCreate
            // has returned and every field above has been assigned.
            post(BlockedRunnable(this@BlockedActivity, 1))
        }
    }

    final override fun onRefresh() {
        // Passing true marks this as a pull-to-refresh, so the callback leaves the loading and
        // empty views alone and only stops the spinner.
        loadBlockedList(userId, true)
    }

    fun loadBlockedList(userId: String, isSwipe: Boolean) {
        // The stored token is sent with a "Bearer " prefix in the authorization argument.
        val token = "Bearer ${prefs.getString("token", "")}"
        MainApi.service
            .getBlacklist(userId, "4.1.0", "application/json", token)
            .enqueue(BlockedListCallback(self, isSwipe))
    }

    /**
     * Holds the activity and the load mode until Retrofit calls back; the same callback type
     * serves both the first load and swipe refreshes.
     */
    private class BlockedListCallback(
        private val activity: BlockedActivity,
        private val isSwipe: Boolean
    ) : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val rawResponse = response.raw()
            // isSuccessful is true only for HTTP codes in the 200–299 range; a successful reply
            // with a null body falls through to the error path below.
            if (rawResponse.isSuccessful) {
                response.body()?.let { responseObj ->
                    if (responseObj["status"].asString == "error") {
                        stopLoading()
                        return
                    }
                    Log.d("TagLog-BlockedActivity", "getBlockedList: $responseObj")
                    // A malformed entry throws a RuntimeException, for example when a field is
                    // absent. It is caught here, so any entries added before it stay in the list
                    // and the views are updated in the same way as for a full list.
                    try {
                        val blacklistArray = responseObj["response"]
                            .asJsonObject.getAsJsonArray("blacklist")
                        activity.blockedCount = blacklistArray.size()
                        activity.blockedList.clear()
                        for (i in 0 until activity.blockedCount) {
                            val profileId = blacklistArray[i].asJsonObject["profile_id"].asString
                            val name = blacklistArray[i].asJsonObject["name"].asString
                            val surname = blacklistArray[i].asJsonObject["surname"].asString
                            val photo = blacklistArray[i].asJsonObject["photo"].asString
                            activity.blockedList.add(
                                BlockedUser().apply {
                                    // The index is 1-based, so the first array element becomes
                                    // index 1.
                                    index = i + 1
                                    this.profileId = profileId
                                    this.name = name
                                    this.surname = surname
                                    this.photo = photo
                                }
                            )
                        }
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }

                    // On the first load the list fades in over 700 ms while the loading animation
                    // fades out over 400 ms. The empty state is decided only when that shorter
                    // fade ends.
                    if (!isSwipe) {
                        activity.recyclerView.apply {
                            alpha = 0f
                            isVisible = true
                            animate().alpha(1f).setDuration(700).setListener(null)
                        }
                        activity.loadingAnimation.animate().alpha(0f).setDuration(400)
                            .setListener(AnimationEndListener(this))
                    }

                    activity.swipeRefresh.isRefreshing = false
                    // The whole list is rebound, so rows the server no longer lists leave it too.
                    activity.adapter.notifyDataSetChanged()
                    return
                }
            }
            // Reached for non-2xx codes and for a success with a null body. The error body is
            // logged only when one exists, and errorBody.string() can throw IOException while it
            // is being read.
            response.errorBody()?.let { errorBody ->
                try {
                    Log.e(
                        "TagLog-BlockedActivity",
                        "getBlockedList: failed: ${rawResponse.message} ${errorBody.string()}"
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            stopLoading()
            val toastText = activity.resources.getString(R.string.unknown_error)
            val spannable = SpannableString(toastText)
            // An ALIGN_CENTER span is set on the message so that the toast text is drawn centered.
            spannable.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                toastText.length - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            Toast.makeText(activity.selfContext, spannable, Toast.LENGTH_SHORT).show()
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            t.message
            // On a transport failure the loading state is ended; no message is shown.
            stopLoading()
        }

        /**
         * Ends the loading state without animation. On a first load it hides the loading animation
         * and reveals the list and the swipe container, but it never shows the empty-state views,
         * even when the list is empty.
         */
        private fun stopLoading() {
            activity.swipeRefresh.isRefreshing = false
            if (!isSwipe) {
                activity.loadingAnimation.isGone = true
                activity.recyclerView.isVisible = true
                activity.swipeRefresh.isVisible = true
            }
        }

        /**
         * Holds the callback rather than the activity and reaches the activity through the
         * callback's private field, which this nested class is allowed to read.
         */
        private class AnimationEndListener(
            private val callback: BlockedListCallback
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            /**
             * An Animator also calls onAnimationEnd after a cancel, so this cleanup runs even if
             * the fade is interrupted.
             */
            override fun onAnimationEnd(animation: Animator) {
                with(callback.activity) {
                    loadingAnimation.isGone = true
                    swipeRefresh.isRefreshing = false
                    swipeRefresh.isVisible = true
                    // An empty "blacklist" array leaves blockedCount at 0, so the swipe container
                    // is hidden again and the empty animation and text take its place.
                    if (blockedCount == 0) {
                        swipeRefresh.isGone = true
                        emptyAnimation.isVisible = true
                        emptyText.isVisible = true
                    }
                }
            }
        }
    }
}
