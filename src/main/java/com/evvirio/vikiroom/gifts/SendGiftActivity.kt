/*
 * Lists gifts for the screen that sends a gift to another user, whose id arrives as the "toId"
 * intent extra. onCreate binds views and hides the loader, list and swipe layout. It then builds
 * GiftsAdapter over items, starts the first loadGifts with the user's own id from "User"
 * preferences and schedules DelayedLoader for 5 seconds later. It also wires the send, back,
 * banner and popup-menu listeners. Pull-to-refresh calls loadGifts again with isFirstTime true,
 * while the first call passes false; both hand the reply to GiftsCallback. Many fields are public
 * @JvmField members, exposed as plain Java fields to those listener and callback classes.
 */
package com.evvirio.vikiroom.gifts

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api2.MainApi
import clicks.StatusClickListener
import localization.ConfigContextFactory
import localization.LocaleParser
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import effects.ViewEffects
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.listeners.DialogClickListener2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import app.gift.sheet.GiftItem
import app.gift.sheet.GiftsAdapter
import app.gift.sheet.MultiModeClickListener
import giftlist.SendClickListener
import giftlist.BackClickListener
import giftlist.MenuItemClickListener
import giftlist.DelayedLoader

/**
 * Open so it can be subclassed; it registers itself as the swipe layout's refresh listener in
 * onCreate.
 */
open class SendGiftActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var sendButton: MaterialButton
    lateinit var menuButton: ImageButton
    /**
     * Renaming the setter keeps the generated setContentView(View) from clashing with
     * Activity.setContentView(View) on the JVM.
     */
    @set:JvmName("setContentViewRef")
    lateinit var contentView: View
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var preferences: SharedPreferences
    lateinit var backButton: ImageButton
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: GiftsAdapter
    /**
     * Starts at 0 and is never changed in this class.
     */
    @JvmField var currentPage = 0
    val handler = Handler()
    /**
     * The adapter is built over this exact instance, so it must stay the same list.
     */
    @JvmField val items: ArrayList<GiftItem> = ArrayList()
    val activity2 = this
    lateinit var messageText: MaterialTextView
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var emptyAnimation: LottieAnimationView
    /**
     * Starts true and is not read in this class.
     */
    @JvmField val firstLaunch: AtomicBoolean = AtomicBoolean(true)
    val self: SendGiftActivity = this
    /**
     * Stays null when the intent has no extras or no "toId" key, since Bundle.getString returns
     * null for a missing key.
     */
    @JvmField var toParse: String? = null

    override fun attachBaseContext(newBase: Context) {
        val mLocale = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(mLocale)
        val localeContext = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        val contextWrapper = ContextWrapper(localeContext)
        super.attachBaseContext(contextWrapper)
    }

    /**
     * Clearing the handler stops a DelayedLoader still waiting on its 5-second delay; the tracker
     * removal pairs with the add in onCreate.
     */
    override fun finish() {
        super.finish()
        ViewEffects.lifecycleTracker.remove(self)
        handler?.removeCallbacksAndMessages(null)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_gift)
        ViewEffects.lifecycleTracker.add(self)

        /** Get the recipient's userId */
        val name = intent.extras
        if (name != null) {
            toParse = name.getString("toId")
        }

        val context = this
        messageText = findViewById(R.id.message)
        loadingAnimation = findViewById(R.id.loadingAnimation)
        emptyAnimation = findViewById(R.id.emptyAnimation)
        sendButton = findViewById(R.id.sendGiftButton)
        contentView = findViewById(R.id.content)
        backButton = findViewById(R.id.pickUserButtonHelp)
        swipeRefresh = findViewById(R.id.swiprefreshLayoutSendGift)
        menuButton = findViewById(R.id.menuButtonSendGift)

        val onBackPressedDispatcher = onBackPressedDispatcher
        val main: RelativeLayout = findViewById(R.id.main)
        applyInsetsListener(main)

        /** Back handle */
        val goBack: ImageButton = findViewById(R.id.goBack)
        goBack.setOnClickListener(
            DialogClickListener2(
                onBackPressedDispatcher,
                2,
            )
        )
        ViewEffects.touchLocker.attachTo(goBack)

        preferences = getSharedPreferences("User", Context.MODE_PRIVATE)
        getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val progressBar: ProgressBar = findViewById(R.id.progressBarAll)
        // The progress bar, loading animation, message, list and swipe layout all start hidden.
        progressBar.visibility = View.GONE
        loadingAnimation.visibility = View.GONE
        messageText.visibility = View.GONE
        recyclerView = findViewById(R.id.recyclerview2)
        recyclerView.visibility = View.GONE
        /** Setup */
        adapter = GiftsAdapter(items)
        adapter.setHasStableIds(true)
        val layoutManager = LinearLayoutManager(activity2)
        val typedValue = TypedValue()
        // resolveRefs = true follows theme references, so typedValue.data holds the final colour
        // used by the swipe spinner.
        activity2.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data
        val typedValue2 = TypedValue()
        activity2.theme.resolveAttribute(R.attr.colorSwipeBackground, typedValue2, true)
        val backgroundColor = typedValue2.data
        swipeRefresh.setColorSchemeColors(primaryColor)
        swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundColor)
        swipeRefresh.setOnRefreshListener(this@SendGiftActivity)
        swipeRefresh.visibility = View.GONE
        recyclerView.setHasFixedSize(true)
        // Keeps up to 120 off-screen item views cached before they are recycled.
        recyclerView.setItemViewCacheSize(120)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        /** API GetGift */
        loadGifts(preferences.getString("id", "")!!, false)
        val checkDataTask = DelayedLoader(context)
        // Runs once, 5000 ms from now, unless finish clears the handler first.
        handler.postDelayed(checkDataTask, 5000)

        sendButton.setOnClickListener(SendClickListener(this, 0))
        ViewEffects.touchFeedback.attachTo(sendButton)

        /** Set image button help */
        val statusBanner: LinearLayout = findViewById(R.id.layoutStatusBanner2)
        val statusText: MaterialTextView = findViewById(R.id.textStatusBanner2)
        val statusBannerHolder = StatusBannerHolder(self, activity2, statusBanner, statusText)
        val statusCtext = resources.getString(R.string.guildesToGetVcZero1)
        statusBanner.visibility = View.VISIBLE
        statusBanner.setOnClickListener(StatusClickListener(statusBannerHolder, 3))
        statusText.text = statusCtext

        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener(BackClickListener(this, 0))

        // The popup is inflated once and reused on every menu-button click; its item clicks go to
        // MenuItemClickListener.
        val popupBanner = PopupMenu(activity2, menuButton)
        popupBanner.menuInflater.inflate(R.menu.menu_send_gift, popupBanner.menu)
        popupBanner.setOnMenuItemClickListener(MenuItemClickListener(activity2))
        menuButton.visibility = View.VISIBLE
        menuButton.setOnClickListener(MultiModeClickListener(this, popupBanner, 0))
        val touchLocker = ViewEffects.touchLocker
        // Menu and back buttons get touchLocker, as goBack did, while sendButton gets
        // touchFeedback instead.
        touchLocker.attachTo(menuButton)
        touchLocker.attachTo(backButton)
    }

    /**
     * Reloads the same user's gifts, this time with isFirstTime true.
     */
    override fun onRefresh() {
        loadGifts(preferences.getString("id", "")!!, true)
    }

    /**
     * The token comes straight from the "User" preferences and the language from PrefsStore; the
     * request carries version "4.1.0" and hands parameter and flag on to GiftsCallback.
     */
    fun loadGifts(parameter: String, isFirstTime: Boolean) {
        /** API GetGift */
        val authTokenHeader = "Bearer " + preferences.getString("token", "")
        val acceptLanguageHeader = PrefsStore.getLanguage(activity2)
        val apiClient = MainApi

        apiClient.instance.getProfileGifts(
            parameter,
            acceptLanguageHeader,
            "4.1.0",
            "application/json",
            authTokenHeader
        ).enqueue(GiftsCallback(this, parameter, isFirstTime))
    }
}
