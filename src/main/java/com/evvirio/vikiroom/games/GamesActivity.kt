/*
 * Shows a list of games in a RecyclerView, filled from a server request that runs on each resume.
 * attachBaseContext wraps the base context in the language stored in preferences before anything
 * else runs. onCreate binds the views, builds GameListAdapter over the shared items list, and logs
 * a screen-view event. It also wires the back, help and banner listeners, schedules GamesTask for
 * 7 seconds later, records a click time and shows the tutorial. onResume calls loadGames, which
 * enqueues getGameName and hands the reply to GamesLoadCallback. finish clears the handler, so the
 * delayed task cannot run after the screen closes.
 */
package com.evvirio.vikiroom.games

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.gamelist.GameListAdapter
import app.gamelist.GameModel
import app.gamelist.GamesClickListener
import app.gamelist.GamesLoadCallback
import app.gamelist.GamesTask
import app.gamelist.ActivityResultListener
import app.api2.MainApi
import localization.ConfigContextFactory
import localization.LocaleParser
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.listeners.DialogClickListener2
import app.ui.listeners.MalePreferenceClickListener
import effects.ViewEffects
import tour.TutorialHelper
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class GamesActivity : AppCompatActivity() {
    companion object {
        const val defaultFlag = 0
    }

    /**
     * Read in onResume: true triggers a load, while false skips that single load and then re-arms
     * the flag to true.
     */
    val shouldReload: AtomicBoolean = AtomicBoolean(true)
    lateinit var adapter: GameListAdapter
    /**
     * Passed by reference to GameListAdapter in onCreate; being a val, the same instance stays
     * bound to the adapter.
     */
    val items: ArrayList<GameModel> = ArrayList()
    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    val self: GamesActivity = this
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity; it
     * carries only the delayed GamesTask, cleared in finish.
     */
    val handler = Handler()
    val context = this
    lateinit var imageHelp: ImageButton
    lateinit var activityResultLaunch: ActivityResultLauncher<Intent>

    /**
     * This runs before onCreate, so every string resolved later, such as see_all_games, comes from
     * the locale built here from the stored language.
     */
    override fun attachBaseContext(newBase: Context) {
        val mLocale = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(mLocale)
        val localeContext = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        val contextWrapper = ContextWrapper(localeContext)
        super.attachBaseContext(contextWrapper)
    }

    /**
     * Removing all callbacks stops a GamesTask still waiting on its 7-second delay; the tracker
     * removal pairs with the add in onCreate.
     */
    override fun finish() {
        super.finish()
        ViewEffects.lifecycleTracker.remove(self)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * onResume follows onCreate on first start, so the initial load happens here rather than in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        Log.d("TagLog-GamesActivity", "onResume")
        if (shouldReload.get()) {
            loadGames(context)
        } else shouldReload.set(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)
        ViewEffects.lifecycleTracker.add(self)

        val profileId = PrefsStore.getId(context)
        val bundle = Bundle().apply {
            putString("profile_id", profileId)
            putString("screen", "games")
        }
        FirebaseAnalytics.getInstance(context).logEvent("custom_screen_view", bundle)

        /** Binding views */
        progressBar = findViewById(R.id.progressBar)
        imageHelp = findViewById(R.id.pickUserButtonHelp)
        recyclerView = findViewById(R.id.recyclerview)

        // The Activity Result API requires registering before the activity is started, hence here
        // in onCreate; the launcher is then passed into the adapter.
        activityResultLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultListener(this))

        /** Setup */
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightModeEnabled = when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }

        // Hidden here, and nothing in this method makes the list visible again.
        recyclerView.visibility = View.GONE
        adapter = GameListAdapter(items, activityResultLaunch, isNightModeEnabled)
        // Stable ids require the adapter's getItemId to return a unique, unchanging id for each
        // item.
        adapter.setHasStableIds(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(15)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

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

        /** Set image button help */
        val statusBanner: LinearLayout = findViewById(R.id.layoutStatusBanner2)
        val statusText: MaterialTextView = findViewById(R.id.textStatusBanner2)
        val statusBannerHolder = StatusBannerHolder(self, context, statusBanner, statusText)
        val statusCtext = resources.getString(R.string.see_all_games)
        statusBanner.visibility = View.VISIBLE
        statusBanner.setOnClickListener(MalePreferenceClickListener(statusBannerHolder, 1))
        statusText.text = statusCtext
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F)

        imageHelp.visibility = View.VISIBLE
        imageHelp.setOnClickListener(GamesClickListener(this, 0))
        ViewEffects.touchLocker.attachTo(imageHelp)

        val checkDataTask = GamesTask(0, this, context)
        // Runs once, 7000 ms from now, unless finish has cleared the handler first.
        handler?.postDelayed(checkDataTask, 7000)

        /** Set up tutorial */
        val database = AppDatabase.getInstance(context)
        // The scope isn't tied to the activity's lifecycle, so the write of key 4 can finish after
        // the screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            database.eventsClickDao().saveClickTime(4L, Date().time)
        }

        // Uses the same key 4L as the click-time write above and anchors the guide to the help
        // button.
        TutorialHelper.showGuide(
            database,
            imageHelp,
            R.string.displayGuideline,
            4L,
            80, 224
        )
    }

    /**
     * Asynchronous: the reply lands in GamesLoadCallback, which receives both this and the given
     * activity, the same object when called from onResume. The auth header is "Bearer " plus the
     * stored token, and the API version is sent as "4.1.0".
     */
    fun loadGames(activity: GamesActivity) {
        /** API GetLoad */
        val authTokenHeader = "Bearer " + PrefsStore.getToken(activity)
        val acceptLanguageHeader = PrefsStore.getLanguage(activity)

        val apiClient = MainApi
        apiClient.instance.getGameName(
            acceptLanguageHeader,
            "4.1.0",
            "application/json",
            authTokenHeader
        ).enqueue(GamesLoadCallback(this, activity))
    }
}
