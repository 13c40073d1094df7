package com.evvirio.vikiroom.buy

import kotlinx.coroutines.launch
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import app.billing.BillingConnectionListener
import app.billing.ButtonClickListener
import app.billing.PurchaseUpdateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import effects.ViewEffects
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.ui.listeners.DialogClickListener2
import localization.ConfigContextFactory
import localization.LocaleParser
import app.ui.CoinsTextListener
import app.ui.UserPrefs as PrefsStore
import kotlinx.coroutines.CoroutineScope
import java.util.Date

/**
 * Screen for buying VikiCoins packs (virtual currency) that shows the current balance.
 * Integrates Google Play Billing for purchases.
 */
class VikiCoins : androidx.appcompat.app.AppCompatActivity() {

    // Buy buttons for different packs
    lateinit var buy10: MaterialButton
    lateinit var buy30: MaterialButton
    lateinit var buy50: MaterialButton
    lateinit var buy100: MaterialButton
    lateinit var buy300: MaterialButton
    lateinit var buy500: MaterialButton

    // Text view to show current coin balance
    private lateinit var textRight: MaterialTextView
    private lateinit var appDatabase: AppDatabase

    // Context references and general values
    private val mContext = this
    private val mActivity = this
    /**
     * Not read anywhere in this class.
     */
    val defaultCoinAmount = "1000"

    // Google Play Billing client
    lateinit var billingClient: O1.b_2
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    val logTag = "TagLog-VikicoinsActivity"

    companion object {
        const val DEFAULT_FLAG = 0
    }

    // Attach base context with the saved language
    override fun attachBaseContext(newBase: Context) {
        val currentLang = PrefsStore.getLanguage(newBase)
        val targetLocale = LocaleParser.parse(currentLang)
        val localizedContext = ConfigContextFactory.create(
            newBase,
            targetLocale,
            targetLocale,
            "createConfigurationContext(...)"
        )
        // Wraps the context built for the saved language so every resource lookup on this screen
        // uses that locale.
        super.attachBaseContext(ContextWrapper(localizedContext))
    }

    // Detach view effects on finish
    override fun finish() {
        super.finish()
        ViewEffects.activityEffects.detach(mActivity)
    }

    // Lifecycle: onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so the window is set up edge-to-edge before the content
        // is attached.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vikicoins)

        // Attach view effects
        ViewEffects.activityEffects.attach(mActivity)

        // Initialize UI elements
        buy10 = findViewById(R.id.viki10_button)
        buy30 = findViewById(R.id.viki30_button)
        buy50 = findViewById(R.id.viki50_button)
        buy100 = findViewById(R.id.viki100_button)
        buy300 = findViewById(R.id.viki300_button)
        buy500 = findViewById(R.id.viki500_button)

        // Initialize database and attach button touch effects
        appDatabase = AppDatabase.getInstance(mContext)
        ViewEffects.ButtonEffect.apply {
            attachTo(buy10)
            attachTo(buy30)
            attachTo(buy50)
            attachTo(buy100)
            attachTo(buy300)
            attachTo(buy500)
        }

        // Back button setup
        val backButton = findViewById<ImageButton>(R.id.back_button)
        backButton.setOnClickListener(ButtonClickListener(this, 0))
        ViewEffects.pressEffect.apply(backButton)

        // Setup back press callback
        val onBackPressed = this.onBackPressedDispatcher
        val mainLayout = findViewById<RelativeLayout>(R.id.cut_config)
        mainLayout.applyInsetsListener()
        val closeButton = findViewById<ImageButton>(R.id.back_button)
        // This replaces the listener set on the same back_button above, so a tap goes to the
        // back-press dispatcher.
        closeButton.setOnClickListener(DialogClickListener2(onBackPressed, 2))
        ViewEffects.pressEffect.apply(closeButton)

        // Show current coin balance
        val balanceCard = findViewById<MaterialCardView>(R.id.viewRight)
        textRight = findViewById(R.id.text_right)
        textRight.text = "${PrefsStore.getCoins(mContext)} VC"
        textRight.visibility = View.VISIBLE
        ViewEffects.cardEffect.apply(balanceCard)

        // Listen to coin balance changes
        val prefs = mContext.getSharedPreferences("User", MODE_PRIVATE)
        val coinListener = CoinsTextListener(textRight)
        // The listener is registered here and never unregistered in this class, so it keeps
        // updating the balance text while the preferences change.
        prefs.registerOnSharedPreferenceChangeListener(coinListener)

        // Log screen view to Firebase
        val profileId = PrefsStore.getId(mContext)
        val bundle = Bundle().apply {
            putString("profile_id", profileId)
            putString("screen", "vikicoins")
        }
        FirebaseAnalytics.getInstance(mContext).a(bundle, "custom_screen_view")

        // Initialize Google Play Billing
        val purchaseUpdateListener = PurchaseUpdateListener(this, profileId)
        // Pending purchase support for one-time products must be set on the billing client.
        val pendingPurchases = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        billingClient = O1.b_2(pendingPurchases, mContext, purchaseUpdateListener)
        Log.d(logTag, "establishConnection is starting")
        // Starts the connection; BillingConnectionListener receives the outcome asynchronously.
        billingClient.d(BillingConnectionListener(this))

        // Update the sync time of entry 2 in the background
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            appDatabase.eventsClickDao().updateLastSync(
                id = 2,
                lastSync = Date().time
            )
        }
    }

    /**
     * Launches the product purchase dialog through Google Billing.
     * @param productDetails The selected product's details.
     */
    fun launchPurchaseFlow(productDetails: ProductDetails) {
        // Builds a one-product billing flow; the list always holds exactly one entry.
        val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
        val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
        paramsBuilder.setProductDetails(productDetails)
        productDetailsParamsList.add(paramsBuilder.build())

        // Build the billing flow parameters
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // The purchase result comes back through the PurchaseUpdateListener set when the client
        // was built.
        billingClient.b(this, params)
    }
}
