/*
 * Shows one game's screen: it reads the game name and its GameModel from the launching intent and
 * themes the views from the model's two colors. In night mode those colors are blended before use,
 * and their roles are swapped. After an alert is shown, a games request is sent through GamesApi
 * and its response goes to GamesResponseCallback. A swipe refresh sends the same request again
 * with the swipe flag set. A LoadingTimeout runnable is posted six seconds out and removed in
 * onDestroy, and the activity is registered with activityTracker in onCreate and unregistered in
 * finish.
 */
package com.evvirio.vikiroom.home.tabs.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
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
import com.evvirio.vikiroom.games.GameModel
import actions.ClickActions
import adapters.HomeGamesAdapter
import api.GamesApi
import callbacks.GamesResponseCallback
import callbacks.LoadingTimeout
import colors.ColorBlender as ColorMixer
import common.BasicAlert
import app.ui.UserPrefs
import handlers.ClickHandlers
import effects.ViewEffects as Helpers
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class HomeGameActivity : AppCompatActivity() , SwipeRefreshLayout.OnRefreshListener{
    lateinit var recyclerView: RecyclerView
    lateinit var gameName: String
    lateinit var game: GameModel
    lateinit var timeout: Runnable
    val activity = this
    val context = this
    /**
     * Handed to HomeGamesAdapter in onCreate as its item list, and nothing in this class adds to
     * it.
     */
    val gameList = ArrayList<Any>()
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * timeout runs on that thread.
     */
    val handle: Handler? = Handler()
    lateinit var lottieLoading: LottieAnimationView
    lateinit var btnPlayTheGame: MaterialButton
    lateinit var adapter: HomeGamesAdapter
    lateinit var swipeRefresh: SwipeRefreshLayout
    val isFirstLoad = AtomicBoolean(true)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_home_game)
        Helpers.activityTracker.register(activity)
        recyclerView = findViewById(R.id.recyclerView_homeGames)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(100)
        recyclerView.itemAnimator = DefaultItemAnimator()

        val intent = intent
        // If the extra is missing, getStringExtra returns null and toString() turns it into the
        // literal text "null", which would then be sent as the game name.
        gameName = intent.getStringExtra("game").toString()
        // The intent must carry a GameModel under "gameModel", or this cast throws and onCreate
        // fails.
        game = intent.getSerializableExtra("gameModel") as GameModel
        // Night mode is read from the masked uiMode bits, and that flag picks the color scheme
        // here and in the adapter.
        val isDark = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        adapter = HomeGamesAdapter(gameList, game, isDark)
        adapter.setHasStableIds(true)

        val back = findViewById<ImageButton>(R.id.back)
        back.setOnClickListener(ClickActions(13, this))
        Helpers.viewEffects.attach(back)

        lottieLoading = findViewById(R.id.lottie_loading_homeGames)
        swipeRefresh = findViewById(R.id.swipe_container_homeGames)
        btnPlayTheGame = findViewById(R.id.btn_playTheGame_homeGames)
        val mainColor: Int
        val backColor: Int
        // Color.parseColor throws on a color string it cannot parse. In dark mode the back color
        // comes from primaryColor and the main color from secondaryColor, each blended at 0.25
        // with the same constant. Light mode uses the raw colors the other way round, with main
        // from primary and back from secondary.
        if (isDark) {
            backColor = ColorMixer.blend(0.25F, Color.parseColor(game.primaryColor), -0x1000000)
            mainColor = ColorMixer.blend(0.25F, Color.parseColor(game.secondaryColor), -0x1000000)
        } else {
            mainColor = Color.parseColor(game.primaryColor)
            backColor = Color.parseColor(game.secondaryColor)
        }
        btnPlayTheGame.setBackgroundColor(backColor)
        btnPlayTheGame.setTextColor(mainColor)

        // KeyPath "**" matches every layer, so the whole loading animation is tinted with
        // backColor.
        val backgroundColor=SimpleColorFilter(backColor)
        lottieLoading.addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER, LottieValueCallback<ColorFilter>(backgroundColor)
        )

        val viewTop = findViewById<View>(R.id.view_top_homeGames)
        val viewBottom = findViewById<View>(R.id.view_bottom_homeGames)
        viewTop.setBackgroundColor(mainColor)
        viewBottom.setBackgroundColor(mainColor)

        window.statusBarColor=backColor

        val toolbarTag = findViewById<MaterialTextView>(R.id.toolbartag)
        val linearBackground: LinearLayout = findViewById(R.id.linear_background_back)
        val viewTopBack: View = findViewById(R.id.view_topBack)

        back.backgroundTintList = ColorStateList.valueOf(mainColor)
        toolbarTag.setTextColor(mainColor)
        viewTopBack.setBackgroundColor(mainColor)
        linearBackground.setBackgroundColor(backColor)

        swipeRefresh.setColorSchemeColors(mainColor)
        swipeRefresh.setProgressBackgroundColorSchemeColor(backColor)
        swipeRefresh.setOnRefreshListener(this)
        // The swipe container and the list both start hidden.
        swipeRefresh.visibility = View.GONE
        recyclerView.adapter = adapter
        recyclerView.visibility = View.GONE

        val id: String = UserPrefs.getId(context)
        btnPlayTheGame.setOnClickListener(ClickHandlers(8, this))

        val basicAlert = BasicAlert(
            this, context, findViewById(R.id.linearLayout_basicAlert),
            findViewById(R.id.text_mainText_basicAlert)
        )
        basicAlert.show(gameName, game)
        // The alert's views are looked up through the alert's own context, which must be an
        // Activity for this cast to succeed.
        val alertActivity = basicAlert.context as Activity
        val viewTopAlert: View = alertActivity.findViewById(R.id.view_top_basicAlert)
        val viewBottomAlert: View = alertActivity.findViewById(R.id.view_bottom_basicAlert)
        basicAlert.layout.setBackgroundColor(backColor)
        basicAlert.textView.setTextColor(mainColor)
        viewTopAlert.setBackgroundColor(mainColor)
        viewBottomAlert.setBackgroundColor(mainColor)

        // The first load passes swipe=false, while onRefresh passes true, so the callback can tell
        // the two apart.
        loadGamesForGame(context, false)

        timeout = LoadingTimeout(this, context)
        // Any pending timeout is removed before posting, so at most one LoadingTimeout is queued
        // from here.
        handle?.run {
            removeCallbacks(timeout)
            postDelayed(timeout, 6000L)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Removing the timeout keeps LoadingTimeout from running after the activity is destroyed.
        handle?.removeCallbacks(timeout)
    }

    override fun finish() {
        // The caller receives RESULT_FIRST_USER with an empty intent whenever this activity
        // finishes.
        val intent = Intent()
        setResult(RESULT_FIRST_USER, intent)
        Helpers.activityTracker.unregister(activity)
        super.finish()
    }

    override fun onRefresh() {
        loadGamesForGame(context, true)
    }

    /**
     * The stored token is sent as a Bearer authorization header. The call is queued rather than
     * run inline, and the callback receives this activity together with the swipe flag.
     */
    fun loadGamesForGame(context: Context, swipe:Boolean): Unit {
        val token = UserPrefs.getToken(context)
        val authorization = "Bearer $token"
        val call = GamesApi.getGames(gameName, "2.7.3", "application/json", authorization)
        call.enqueue(GamesResponseCallback(context, this, swipe))
    }
}
