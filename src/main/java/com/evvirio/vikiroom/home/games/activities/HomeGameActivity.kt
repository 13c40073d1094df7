/*
 * Shows one game's scoreboard, themed with two colors derived from the game's background and
 * accent colors. onCreate reads the game name and a GameModel from the intent and paints the
 * header, play button, indicators, status bar, refresh spinner and loading animation with those
 * colors. It then starts a scoreboard request whose response goes to ScoreboardCallback. It also
 * posts a ScoreboardRefreshRunnable six seconds later. Pull-to-refresh repeats the request with
 * the refresh flag set. The list and the refresh layout both start GONE, and onDestroy drops every
 * pending handler message.
 */
package com.evvirio.vikiroom.home.games.activities

import localization.ConfigContextFactory
import localization.LocaleParser

import app.ui.ActionClickListener
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.adapters.UserListAdapter
import app.ui.listeners.DialogClickListener2 as BackPressClickListener
import app.ui.listeners.ClickDispatcher

import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge

import app.api2.MainApi
import app.gamelist.GameModel

import home.games.scoreboard.ScoreboardCallback
import scoreboard.ScoreboardRefreshRunnable
import app.scoreboard.ScoreboardEntry

import colors.ColorBlender as ColorMixer

import effects.ViewEffects

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import com.evvirio.vikiroom.R

import java.util.concurrent.atomic.AtomicBoolean

class HomeGameActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Lazily resolves to this instance, giving listeners and helpers an explicit reference to the
     * activity.
     */
    val activity by lazy { this }
    lateinit var recyclerView: RecyclerView
    lateinit var lottieLoading: LottieAnimationView
    lateinit var btnPlayTheGame: MaterialButton
    lateinit var adapter: UserListAdapter
    internal lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var gameName: String
    private lateinit var game: GameModel
    /**
     * Handed to the adapter as its items in onCreate, so entries placed here are what the list
     * shows.
     */
    val scoreboardItems = ArrayList<ScoreboardEntry>()
    lateinit var refreshRunnable: ScoreboardRefreshRunnable
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread.
     */
    val handler = Handler()

    override fun attachBaseContext(newBase: Context) {
        val cTag = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(cTag)
        super.attachBaseContext(
            ContextWrapper(
                ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
            )
        )
    }

    override fun finish() {
        // Set before super.finish, because a result set after finishing would not reach the
        // caller; the caller always receives result code 1 with an empty Intent.
        setResult(1, Intent())
        super.finish()
        ViewEffects.activityEffects.detach(activity)
    }

    val isFirstLoad = AtomicBoolean(true)

    companion object {
        const val INITIAL_COUNT = 0
    }

    fun getGame() = game
    fun getSwipeRefresh() = swipeRefresh

    /**
     * Sends an asynchronous scoreboard request with a fixed version string, a JSON content type
     * and a bearer header built from the stored token (token "abc" gives "Bearer abc"). The reply
     * is handled by ScoreboardCallback with this activity and the refresh flag.
     */
    fun loadGameDetails(activity: HomeGameActivity, isRefreshCall: Boolean) {
        MainApi.instance.getGameScoreboard(
            gameName,
            "4.1.0",
            "application/json",
            "Bearer ${PrefsStore.getToken(activity)}"
        ).enqueue(ScoreboardCallback(this, isRefreshCall))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_game)
        ViewEffects.activityEffects.attach(activity)
        recyclerView = findViewById(R.id.games_scoreboard_rv)
        val linearLayoutManager = LinearLayoutManager(this)

        with(recyclerView) {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            // Keeps up to 100 off-screen row views cached before any are recycled.
            setItemViewCacheSize(100)
            itemAnimator = DefaultItemAnimator()
        }

        // The template turns a missing extra into the literal text "null", so gameName is never
        // actually null.
        gameName = "${intent.getStringExtra("game")}"
        // The cast throws if the "gameModel" extra is missing or holds another type, ending
        // onCreate.
        game = intent.getSerializableExtra("gameModel") as GameModel
        // Masking leaves only the night-mode bits of uiMode, so dark mode is detected without
        // regard to the other mode flags.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkMode = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
        val game = getGame()
        adapter = UserListAdapter().apply {
            this.items = this@HomeGameActivity.scoreboardItems
            this.theme = game
            this.highlighted = isDarkMode
        }
        adapter.setHasStableIds(true)

        val rl = findViewById<RelativeLayout>(R.id.rl)
        rl.applyInsetsListener()
        val backButton = findViewById<ImageButton>(R.id.ib_back)
        backButton.setOnClickListener(BackPressClickListener(onBackPressedDispatcher, 2))
        ViewEffects.clickEffects.bind(backButton)
        val btnInfo = findViewById<ImageButton>(R.id.ib_back)
        lottieLoading = findViewById(R.id.lottie_loading)
        swipeRefresh = findViewById(R.id.lobby_refresh_layout)
        btnPlayTheGame = findViewById(R.id.btn_play)
        val backgroundColor1: Int
        val backgroundColor2: Int
        if (isDarkMode) {
            // In dark mode both game colors are passed through ColorMixer.blend at 0.25 with the
            // fixed constant, and their roles swap: color2 comes from the background and color1
            // from the accent. Light mode uses the raw colors the other way round. parseColor
            // throws IllegalArgumentException on an unparsable color string.
            backgroundColor2 = ColorMixer.blend(0.25f, Color.parseColor(getGame().backgroundColor), -16777216)
            backgroundColor1 = ColorMixer.blend(0.25f, Color.parseColor(getGame().accentColor), -16777216)
        } else {
            backgroundColor1 = Color.parseColor(getGame().backgroundColor)
            backgroundColor2 = Color.parseColor(getGame().accentColor)
        }
        btnPlayTheGame.setBackgroundColor(backgroundColor2)
        btnPlayTheGame.setTextColor(backgroundColor1)

        // The "**" key path matches every layer, so the whole loading animation is tinted with
        // color2.
        lottieLoading.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            LottieValueCallback(SimpleColorFilter(backgroundColor2))
        )

        val topIndicator = findViewById<View>(R.id.top_indicator)
        val bottomIndicator = findViewById<View>(R.id.bottom_indicator)

        topIndicator.setBackgroundColor(backgroundColor1)
        bottomIndicator.setBackgroundColor(backgroundColor1)
        // The status bar takes color2, the same color the header is painted below.
        window.statusBarColor = backgroundColor2

        // Fetch header views
        val title = findViewById<MaterialTextView>(R.id.tv_title)
        val header = findViewById<RelativeLayout>(R.id.rl)
        val divider = findViewById<View>(R.id.divider_bottom)

        // Apply background colors
        btnInfo.backgroundTintList = ColorStateList.valueOf(backgroundColor1)

        title.setTextColor(backgroundColor1)
        divider.setBackgroundColor(backgroundColor1)
        header.setBackgroundColor(backgroundColor2)
        // Setup SwipeRefresh with colors
        getSwipeRefresh().apply {
            setColorSchemeColors(backgroundColor1)
            setProgressBackgroundColorSchemeColor(backgroundColor2)
            setOnRefreshListener(this@HomeGameActivity)
            visibility = View.GONE
        }

        // Setup RecyclerView and adapter
        recyclerView.adapter = adapter
        recyclerView.visibility = View.GONE

        PrefsStore.getId(activity)
        // **Click Listener for Play Button**
        btnPlayTheGame.setOnClickListener(
            ClickDispatcher(activity, 1)
        )

        val layoutAction = findViewById<LinearLayout>(R.id.ll_action)
        val textViewTitle = findViewById<MaterialTextView>(R.id.tv_status_title)
        val statusHolder = StatusBannerHolder(
            activity,
            activity,
            layoutAction,
            textViewTitle
        )
        layoutAction.visibility = View.VISIBLE
        textViewTitle.text = gameName
        // Tapping the action strip hands the game and the status holder to ActionClickListener.
        layoutAction.setOnClickListener(ActionClickListener(getGame(), statusHolder))

        val topCardIndicator = findViewById<View>(R.id.top_card_indicator)
        val bottomCardIndicator = findViewById<View>(R.id.bottom_card_indicator)
        layoutAction.setBackgroundColor(backgroundColor2)
        textViewTitle.setTextColor(backgroundColor1)
        topCardIndicator.setBackgroundColor(backgroundColor1)
        bottomCardIndicator.setBackgroundColor(backgroundColor1)

        // The first load passes false so the callback can tell it apart from a pull-to-refresh.
        loadGameDetails(activity, false)
        refreshRunnable = ScoreboardRefreshRunnable(activity, this)
        handler.apply {
            // Clears anything already queued on this handler, then runs refreshRunnable once after
            // 6000 ms.
            removeCallbacksAndMessages(null)
            postDelayed(refreshRunnable, 6000L)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes every queued message and callback, so refreshRunnable cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called by the swipe layout on a pull, and it reloads the scoreboard with the refresh flag
     * set to true.
     */
    override fun onRefresh() { loadGameDetails(activity, true) }
}
