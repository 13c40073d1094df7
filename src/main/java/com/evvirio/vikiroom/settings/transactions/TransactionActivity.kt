/*
 * Shows the signed-in user's transaction history in a vertical list, with a pull-to-refresh
 * gesture and a refresh button. onCreate binds the views and hides both the list and the swipe
 * layout. It hands the transactions list to the adapter and posts an InitialRefresh onto the swipe
 * layout. Each pull calls onRefresh, which calls fetchTransactions with isRefresh true, and the
 * asynchronous reply goes to TransactionHistoryCallback together with this activity. The activity
 * attaches itself to ViewEffects.activityTracker in onCreate and detaches in finish, where pending
 * handler work is also dropped.
 */
package com.evvirio.vikiroom.settings.transactions

import localization.ConfigContextFactory
import localization.LocaleParser
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.activity.OnBackPressedDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.channels.PremiumTransactionClickListener
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.listeners.DialogClickListener2
import app.ui.listeners.FemalePreferenceClickListener
import app.api2.MainApi
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.dialogs.DialogItem
import app.dialogs.DialogsHolder
import history.InitialRefresh
import actions.RetryClickListener
import androidx.appcompat.app.AppCompatActivity
import effects.ViewEffects
import java.util.Locale

class TransactionActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var transactionList: RecyclerView
    lateinit var adapter: DialogsHolder
    lateinit var actionButton: ImageButton
    lateinit var titleView: MaterialTextView
    lateinit var emptyAnimation: LottieAnimationView
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var swipeRefresh: SwipeRefreshLayout
    @JvmField val context = this
    /**
     * Starts at defaultValue, which is 0, and nothing in this class changes it.
     */
    @JvmField var pageIndex = defaultValue
    /**
     * This is the backing list given to the adapter in onCreate, and it starts empty.
     */
    @JvmField val transactions = arrayListOf<DialogItem>()
    /**
     * Filled from PrefsStore.getId in onCreate. If it stays null, null is passed on as the account
     * of the history request.
     */
    var accountId: String? = null
    /**
     * The no-argument Handler binds to the looper of the constructing thread, normally the main
     * thread.
     */
    val mainHandler = Handler()
    val activityRef: TransactionActivity = this

    @Override
    public override fun attachBaseContext(base: Context) {
        val language: String? = PrefsStore.getLanguage(base)
        val locale: Locale? = LocaleParser.parse(language)
        val context: Context? = ConfigContextFactory.create(base, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(context))
    }

    @Override
    override fun finish() {
        super.finish()
        // Pairs with the attach made in onCreate.
        ViewEffects.activityTracker.detach(activityRef)
        // A null token matches every pending callback and message, so nothing queued on
        // mainHandler runs after finish.
        mainHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Requests the history for accountId with a Bearer header built from the stored token. The
     * call is enqueued, so it returns at once. isRefresh is passed unchanged to
     * TransactionHistoryCallback together with this activity and context.
     */
    fun fetchTransactions(accountId: String?, context: TransactionActivity, isRefresh: Boolean) {
        val authorization: String = "Bearer ${PrefsStore.getToken(context)}"
        // The request language comes from the languageGlobal key of the "Settings" preferences,
        // falling back to "en" when unset. It does not come from PrefsStore as in
        // attachBaseContext.
        val locale: String? =
            getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("languageGlobal", "en")
        MainApi.instance.getVikicoinsHistory(accountId, locale, "4.1.0", "application/json", authorization)
            .enqueue(TransactionHistoryCallback(this@TransactionActivity, context, isRefresh))
    }

    @Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and applyInsetsListener below is attached
        // to the root layout.
        enableEdgeToEdge(this@TransactionActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_account_history)
        ViewEffects.activityTracker.attach(activityRef)
        val onBackPressedDispatcher: OnBackPressedDispatcher = this@TransactionActivity.onBackPressedDispatcher
        val mainLayout: RelativeLayout = findViewById(R.id.relativeHistoryMain)
        applyInsetsListener(mainLayout)
        val backButton: ImageButton = findViewById(R.id.backButtonAccountHistory)
        backButton.setOnClickListener(DialogClickListener2(onBackPressedDispatcher, 2))
        ViewEffects.touchLocker.attachTo(backButton)
        titleView = findViewById(R.id.titleAccountHistory)
        emptyAnimation = findViewById(R.id.emptyStateAccountHistory)
        loadingAnimation = findViewById(R.id.loadingStateSettings)
        swipeRefresh = findViewById(R.id.swipeAccountHistory)
        accountId = PrefsStore.getId(context)
        val statusLayout: LinearLayout = findViewById(R.id.infobarOnline)
        val statusMessage: MaterialTextView = findViewById(R.id.messageDetailOnline)
        val statusHolder: StatusBannerHolder = StatusBannerHolder(this@TransactionActivity, context, statusLayout, statusMessage)
        // The status bar is forced visible and shows the backButtonSettings string at 18sp.
        // Tapping it goes to a FemalePreferenceClickListener built around the StatusBannerHolder.
        statusLayout.setVisibility(View.VISIBLE)
        statusLayout.setOnClickListener(FemalePreferenceClickListener(statusHolder, 1))
        statusMessage.setText(resources.getString(R.string.backButtonSettings))
        statusMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)

        val refreshButton: ImageButton = findViewById(R.id.refreshButtonAccountHistory)
        refreshButton.setVisibility(View.VISIBLE)
        refreshButton.setOnClickListener(PremiumTransactionClickListener(this@TransactionActivity, 2))
        actionButton = findViewById(R.id.actionButtonErrorState)
        ViewEffects.touchLocker.attachTo(actionButton)
        ViewEffects.touchLocker.attachTo(refreshButton)
        transactionList = findViewById(R.id.accountHistoryList)
        // The list and the swipe layout both start GONE, and nothing in onCreate shows them again.
        transactionList.setVisibility(View.GONE)
        adapter = DialogsHolder().apply {
            items = transactions
            // With stable ids on, RecyclerView relies on the adapter giving each item a unique id
            // that does not change, for animations and rebinding.
            setHasStableIds(true)
        }
        val layoutManager: LinearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false,
        )
        transactionList.setLayoutManager(layoutManager)
        transactionList.setItemAnimator(DefaultItemAnimator())
        transactionList.setAdapter(adapter)
        swipeRefresh.setColorSchemeColors(
            TypedValue().apply {
                context.getTheme()
                    .resolveAttribute(R.attr.colorPrimary, this@apply, true)
            }.data,
        )
        swipeRefresh.setProgressBackgroundColorSchemeColor(
            TypedValue().apply {
                context.getTheme()
                    .resolveAttribute(com.google.android.material.R.attr.colorSurface, this@apply, true)
            }.data,
        )
        swipeRefresh.setVisibility(View.GONE)
        swipeRefresh.setOnRefreshListener(this)
        // Posting queues InitialRefresh behind the current main-thread work instead of running it
        // inside onCreate.
        swipeRefresh.post(InitialRefresh(this@TransactionActivity))
        val retryButton: MaterialButton = findViewById(R.id.retryButtonErrorState)
        retryButton.setOnClickListener(RetryClickListener(this@TransactionActivity, 1))
    }

    @Override
    override fun onRefresh() {
        // Called by the swipe gesture, and it always fetches with isRefresh true.
        fetchTransactions(accountId, context, true)
    }

    companion object {
        const val defaultValue = 0
    }
}
