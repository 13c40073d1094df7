/*
 * Builds the localized premium screen. attachBaseContext applies the stored language before any
 * view exists. onCreate then wires the layout, the features list, the two back buttons, an
 * animated gradient background, an analytics event and a subscribe button that opens the package
 * sheet through FemaleSelectListener. It posts an AutoScrollRunnable on handler, and finish later
 * removes it, removes any rA from hideHandler and unregisters the activity from
 * ViewEffects.activityTracker, undoing what onCreate set up. The companion's fetchPremiumPackages
 * loads packages with a bearer header and hands the reply to PremiumPackagesCallback, which fills
 * the caller's list.
 */
package com.evvirio.vikiroom.buy.premium

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.MainApi
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import effects.ViewEffects
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.facephoto.animateBottomWithIme as setupWithBottomInsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import localization.ConfigContextFactory
import localization.LocaleParser
import app.premium.PremiumFeatureModel as FeatureItem
import app.buy.packages.PackageModel
import app.buy.packages.PremiumPackageAdapter
import app.premium.FemaleSelectListener
import app.premium.AutoScrollRunnable
import app.premium.DelayedActionRunnable
import app.premium.PremiumFeatureAdapter
import app.ui.UserPrefs as PrefsStore
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class PremiumActivity : AppCompatActivity() {
    val activity: PremiumActivity = this
    @JvmField val activityContext: PremiumActivity = this
    val premiumFeatureList = ArrayList<FeatureItem>()
    internal var featureAdapter: PremiumFeatureAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var linearBottom: LinearLayout
    var titleText: MaterialTextView? = null
    var subscribeButton: MaterialButton? = null
    var animationView: LottieAnimationView? = null
    private var userId: String? = null
    private var userGender: Int = 0
    /**
     * Handler() takes the looper of the thread that builds the activity, so runnables posted here
     * run on the main thread; this one carries the auto-scroll task.
     */
    @JvmField val handler = Handler()
    val hideHandler = Handler()
    /**
     * Assigned only in onCreate, which is why finish checks isInitialized before removing it.
     */
    private lateinit var runnable: AutoScrollRunnable
    /**
     * Not assigned in this class; finish removes it from hideHandler only when it is non-null.
     */
    internal var rA: DelayedActionRunnable? = null
    @JvmField val active = AtomicBoolean(true)
    /** How many features the last answer held. */
    var selectedIndex = 0
    private lateinit var appDatabase: AppDatabase

    /**
     * Named companion, so Kotlin callers can write PremiumActivity.fetchPremiumPackages or
     * PremiumPackagesLoader.fetchPremiumPackages.
     */
    companion object PremiumPackagesLoader {
        const val DEFAULT_INDEX = 0

        /**
         * Fetches packages with the stored token and language; the callback fills premiumList,
         * sorts it and refreshes the adapter. The premium sheet (PremiumSetter, AnimationLoopTask) calls it.
         */
        fun fetchPremiumPackages(
            adapter: PremiumPackageAdapter,
            recyclerView: RecyclerView,
            animationView: LottieAnimationView,
            context: AppCompatActivity,
            premiumList: ArrayList<PackageModel>,
        ) {
            val authorization = "Bearer " + PrefsStore.getToken(context)
            val language = PrefsStore.getLanguage(context)
            // enqueue returns at once; the callback later clears and refills premiumList, so the
            // list passed in must be the one backing the adapter.
            MainApi.instance.getPackages(language, "4.1.0", "application/json", authorization)
                .enqueue(PremiumPackagesCallback(adapter, recyclerView, animationView, context, premiumList))
        }
    }

    /**
     * Runs before onCreate, so every resource the activity loads resolves in the locale parsed
     * from the stored language string.
     */
    override fun attachBaseContext(newBase: Context) {
        val localeString = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(localeString)
        val configurationContext =
            ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(configurationContext))
    }

    /**
     * Removing the posted runnables keeps them from firing against this activity after it is
     * closed; it pairs with the register call and the postDelayed in onCreate.
     */
    override fun finish() {
        super.finish()
        ViewEffects.activityTracker.unregister(activityContext)
        if (::runnable.isInitialized) {
            handler.removeCallbacks(runnable)
        }
        rA?.let { hideHandler.removeCallbacks(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge before any content is
        // attached.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        ViewEffects.activityTracker.register(activityContext)

        val layout: RelativeLayout = findViewById(R.id.premium_layout)
        val animList: LinearLayout = findViewById(R.id.animLayout)
        titleText = findViewById(R.id.premium_title)
        subscribeButton = findViewById(R.id.button_premium_select)
        animationView = findViewById(R.id.animationView)
        linearBottom = findViewById(R.id.premium_select_layouts)
        recyclerView = findViewById(R.id.recycler_premium)

        // Both stay hidden at start; nothing in this class shows them again.
        recyclerView.visibility = View.GONE
        linearBottom.visibility = View.GONE

        // Fetched before the IO coroutine at the end of onCreate, which reads it.
        appDatabase = AppDatabase.getDatabase(activity)

        val dispatcher = onBackPressedDispatcher

        val insetsLayout: RelativeLayout = findViewById(R.id.premium_main_layout)
        insetsLayout.applyInsetsListener()

        val goToButton: ImageButton = findViewById(R.id.go_to_back)
        // Goes through the back dispatcher so registered back callbacks run, whereas
        // premium_back_button calls finish directly.
        goToButton.setOnClickListener {
            dispatcher.onBackPressed()
        }
        ViewEffects.click.attach(goToButton)

        // The adapter holds the same premiumFeatureList instance, so later edits to the list show
        // once the adapter is notified.
        featureAdapter = PremiumFeatureAdapter().apply { items = premiumFeatureList }
        // Must come before the adapter is attached, because RecyclerView rejects setHasStableIds
        // once the adapter has observers.
        featureAdapter!!.setHasStableIds(true)

        val linearLayoutManager = LinearLayoutManager(activity)

        recyclerView.apply {
            setHasFixedSize(true)
            // Keeps up to 10 off-screen rows bound, so scrolling back to them skips rebinding.
            setItemViewCacheSize(10)
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = this@PremiumActivity.featureAdapter
        }

        userId = PrefsStore.getId(activity)
        val bundle = Bundle()
        // If no id is stored, profile_id is put as null.
        bundle.putString("profile_id", userId)
        bundle.putString("screen", "premium")
        FirebaseAnalytics.getInstance(activity).logEvent("custom_screen_view", bundle)

        val backButton: ImageButton = findViewById(R.id.premium_back_button)
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener {
            finish()
        }
        ViewEffects.click.attach(backButton)

        animList.background = activity.getDrawable(R.drawable.gradient_bg)
        // The cast works only if gradient_bg is an animation-list; any other drawable type throws
        // ClassCastException here.
        val animDrawable = animList.background as AnimationDrawable
        // Each frame fades in over 1.5 s and the old one out over 3 s, so adjacent frames overlap
        // while the gradient cycles.
        animDrawable.setEnterFadeDuration(1500)
        animDrawable.setExitFadeDuration(3000)
        animDrawable.start()

        // Opens the sheet of premium packages (FemaleSelectListener kind 0, PremiumSetter).
        subscribeButton?.setOnClickListener(FemaleSelectListener(this, 0))
        ViewEffects.button.attach(subscribeButton)
        subscribeButton?.setupWithBottomInsets()

        runnable = AutoScrollRunnable(this, 0)
        // Clears anything already queued on handler, so only one auto-scroll chain runs; the first
        // step follows 30 ms later.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(runnable, 30L)

        // Writes the current time for entry 1 off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // Stores the current epoch milliseconds under id 1.
            appDatabase.timeDao().updateTime(1L, Date().time)
        }
    }
}
