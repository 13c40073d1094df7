/*
 * Shows the signed-in user's profile screen and keeps it in step with values that other screens
 * write to shared preferences. onViewCreated binds the views, wires click listeners and press
 * effects, and logs a screen view to Firebase Analytics. It also picks which setup prompt to show
 * (photo, location or description), fades the content in, launches ProfileDataLoader and requests
 * a rewarded ad. onResume, which onHiddenChanged also calls, rereads the "User" and "Edit"
 * preferences to refresh name, username, photo, coins and premium state, and clears each prompt
 * whose pending flag onViewCreated set once its condition is met. Failed rewarded-ad loads are
 * retried through a main-thread Handler with a growing delay, and onDestroyView drops any queued
 * retry.
 */
package app.ui.listeners

import android.animation.Animator
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.messaging.GlobalChat

import de.hdodenhof.circleimageview.CircleImageView

import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import app.ui.ThemeColors
import app.api2.MainApi
import app.billing.ClickActionHandler
import app.facephoto.applyInsetsListener
import app.listeners.FragmentPremiumClickListener
import app.listeners.MultiActionClickListener
import app.listeners.PreferenceSaveClickListener
import app.listeners.PreferencesNavClickListener
import app.listeners.RegisterButtonListener
import app.listeners.StartNavClickListener
import app.gift.sheet.GiftsCardClickListener
import app.gift.sheet.CoinsCardClickListener
import app.gift.sheet.HistoryCardClickListener
import app.gift.sheet.SettingsClickListener
import app.gift.sheet.PersonImageClickListener
import app.common.ImageLoaders
import effects.ViewEffects

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment : Fragment() {
    lateinit var linearProfile: LinearLayout
    lateinit var linearMain: LinearLayout
    lateinit var linearTopBar: LinearLayout
    lateinit var lottieLoading: LottieAnimationView
    lateinit var imagePerson: ImageView
    lateinit var name: MaterialTextView
    lateinit var premium: MaterialTextView
    lateinit var vikicoins: MaterialTextView
    lateinit var prefUser: SharedPreferences
    lateinit var settings: ImageButton
    lateinit var helper: ImageButton
    lateinit var giftsCard: MaterialCardView
    lateinit var coinsCard: MaterialCardView
    lateinit var lootBoxesCard: MaterialCardView
    lateinit var historyCard: MaterialCardView
    lateinit var premiumStar: LottieAnimationView
    lateinit var editProfile: MaterialButton
    lateinit var btnPremium: MaterialButton
    lateinit var vikiRoomId: MaterialTextView
    lateinit var txtUsername: MaterialTextView
    lateinit var cardUsername: MaterialCardView
    lateinit var cardUsernameShare: MaterialCardView
    lateinit var cardIdea: MaterialCardView
    lateinit var textIdea: MaterialTextView
    lateinit var badgeView: CircleImageView
    /**
     * Profile id read once in onViewCreated; it goes into the analytics bundle and becomes the
     * server-side verification user id in loadAd, so it must be assigned before loadAd runs.
     */
    lateinit var ids: String
    /**
     * Only created in onViewCreated when the photo or location prompt applies; otherwise it stays
     * null and the ?. calls in onResume do nothing.
     */
    var promptHelper: StatusBannerHolder? = null
    /**
     * Each pending flag is set in onViewCreated and cleared in onResume the first time its
     * condition is met, so the matching clean-up runs once.
     */
    var pendingLocationPrompt = false
    var pendingPhotoPrompt = false
    var pendingDescriptionBadge = false
    lateinit var appDatabase: AppDatabase
    lateinit var adProfile: AdView
    /**
     * Holds the last rewarded ad that finished loading, or null after a failed load.
     */
    var loadedAd: RewardedAd? = null
    val logTag = "TagLog-ProfileFragment"
    /**
     * Start value for the retry backoff; it is doubled before the first retry is scheduled, so the
     * first retry waits 2000 ms, not 1000.
     */
    @JvmField var retryDelayMs = 1_000L
    /**
     * Bound to the main looper so that retried loadAd calls, and the adCard visibility changes
     * they trigger, run on the UI thread.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    lateinit var adCard: MaterialCardView

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears every queued retry so loadAd is not called again after the view and its adCard
        // are gone.
        retryHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Fragments shown through hide/show transactions get no new onResume from the framework, so
     * showing the fragment again reruns the refresh by hand.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onResume()
    }

    override fun onResume() {
        super.onResume()
        // Returns without refreshing when the fragment is not attached.
        val context = context ?: return
        // onResume can run before onViewCreated has assigned the lateinit views, for example when
        // onViewCreated returned early, and reading them would throw; imagePerson serves as the
        // marker.
        if (!::imagePerson.isInitialized) return
        // Runs only after onViewCreated found defaultPhoto true. Once another screen sets it back
        // to false, the banner is rebound with true where onViewCreated passed false, and the idea
        // card is hidden.
        if (pendingPhotoPrompt && !context.getSharedPreferences("Edit", MODE_PRIVATE)
                .getBoolean("defaultPhoto", false)
        ) {
            promptHelper?.bindTertiary(true)
            pendingPhotoPrompt = false
            cardIdea.isVisible = false
        }
        // Same pattern for the location prompt: bindSecondary(true) replaces the
        // bindSecondary(false) from onViewCreated once defaultLocation turns false.
        if (pendingLocationPrompt && !context.getSharedPreferences("Edit", MODE_PRIVATE)
                .getBoolean("defaultLocation", false)
        ) {
            promptHelper?.bindSecondary(true)
            pendingLocationPrompt = false
        }
        // A description made only of spaces trims to "" and still counts as missing, so the card,
        // the avatar badge and the bottom-navigation badge stay until real text is saved.
        if (pendingDescriptionBadge) {
            val descriptionFilled = context.getSharedPreferences("Edit", MODE_PRIVATE)
                .getString("description", "").orEmpty().trim().isNotEmpty()
            if (descriptionFilled) {
                cardIdea.isVisible = false
                badgeView.isVisible = false
                GlobalChat.badgeAccount.setVisible(false)
                pendingDescriptionBadge = false
            }
        }
        // A blank or missing username shows the placeholder string resource; any other value is
        // shown with an "@" prefix, e.g. "abc" becomes "@abc".
        val username = context.getSharedPreferences("User", MODE_PRIVATE).getString("username", "").orEmpty()
        txtUsername.text =
            if (username.trim().isEmpty()) context.getString(R.string.username) else "@$username"
        ImageLoaders.photoLoader.loadPhoto(imagePerson, PrefsStore.getPhoto(context, 1), context)
        // The "isLoadVC" flag picks the coin source: when true, the balance is fetched from the
        // server and VikicoinsCallback writes it into vikicoins; otherwise the cached "coins"
        // value is shown.
        if (requireContext().getSharedPreferences("Init", MODE_PRIVATE).getBoolean("isLoadVC", false)) {
            val token = "Bearer ${PrefsStore.getToken(requireContext())}"
            val id = PrefsStore.getId(requireContext())
            MainApi.instance.getProfileCoins(id, "4.1.0", "application/json", token)
                .enqueue(VikicoinsCallback(requireContext(), vikicoins))
        } else {
            // A missing "coins" entry falls back to "0", giving "0 VC".
            vikicoins.text = "${prefUser.getString("coins", "0")} VC"
        }
        val surname = prefUser.getString("secondName", "")
        // With an empty "secondName" only the first name is shown; otherwise both are joined by a
        // space, e.g. "first" and "last" give "first last".
        name.text = if (surname == "") prefUser.getString("name", "") else "${
            prefUser.getString(
                "name",
                ""
            )
        } $surname"
        vikiRoomId.text = resources.getString(R.string.viki_room_id)
        // The flag is stored as a string, so only the exact value "true" counts as premium; a
        // missing entry defaults to "false".
        if (prefUser.getString("prem", "false") == "true") {
            premium.text = " PREMIUM "
            premiumStar.isVisible = true
            // The star is clickable only in the premium branch; in the other branch it is hidden.
            premiumStar.setOnClickListener(FragmentPremiumClickListener(this, 1))
            ViewEffects.premiumEffect.attachTo(linearProfile)
        } else {
            premium.text = " NO PREMIUM "
            premiumStar.isVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        appDatabase = AppDatabase.getDatabase(context)
        adProfile = requireView().findViewById(R.id.adProfile)
        adProfile.adListener = AdLoadRetryCallback(this@ProfileFragment)
        val adRequest = AdRequest.Builder().build()
        adProfile.loadAd(adRequest)
        adCard = requireView().findViewById(R.id.adCard)
        imagePerson = requireView().findViewById(R.id.image_person_profile_fragment)
        name = requireView().findViewById(R.id.full_name)
        vikicoins = requireView().findViewById(R.id.vikicoins)
        premium = requireView().findViewById(R.id.premium)
        premiumStar = requireView().findViewById(R.id.premiumStar)
        btnPremium = requireView().findViewById(R.id.btnPremium)
        lottieLoading = requireView().findViewById(R.id.lottie_loading)
        linearProfile = requireView().findViewById(R.id.linearProfile)
        linearMain = requireView().findViewById(R.id.linearMain)
        // Kept hidden until the fade-in near the end of this method, so the loading animation is
        // what shows while views are wired.
        linearMain.isVisible = false
        linearTopBar = requireView().findViewById(R.id.linearTopBar)
        badgeView = requireView().findViewById(R.id.badgeView)
        cardIdea = requireView().findViewById(R.id.cardIdea)
        textIdea = requireView().findViewById(R.id.textIdea)
        giftsCard = requireView().findViewById(R.id.giftsCard)
        coinsCard = requireView().findViewById(R.id.coinsCard)
        lootBoxesCard = requireView().findViewById(R.id.lootBoxesCard)
        historyCard = requireView().findViewById(R.id.historyCard)
        txtUsername = requireView().findViewById(R.id.txtUsername)
        cardUsername = requireView().findViewById(R.id.cardUsername)
        cardUsernameShare = requireView().findViewById(R.id.cardUsernameShare)

        editProfile = requireView().findViewById(R.id.editProfile)
        settings = requireView().findViewById(R.id.settings)
        helper = requireView().findViewById(R.id.helper)
        vikiRoomId = requireView().findViewById(R.id.vikiRoomId)
        val fullNameAndBirthday: MaterialTextView = requireView().findViewById(R.id.full_name_and_birthday)
        prefUser = requireContext().getSharedPreferences("User", MODE_PRIVATE)
        requireContext().getSharedPreferences("Edit", MODE_PRIVATE)
        requireContext().getSharedPreferences("Settings", MODE_PRIVATE)
        requireContext().getSharedPreferences("Notifications", MODE_PRIVATE)
        // Assigned before loadAd is called further down, since onAdLoaded reads it.
        ids = PrefsStore.getId(context)
        applyInsetsListener(linearTopBar)
        val bundle = Bundle().apply {
            putString("profile_id", ids)
            putString("screen", "profile_fragment")
        }
        FirebaseAnalytics.getInstance(context).logEvent("custom_screen_view", bundle)
        // The badge is stored in GlobalChat before the branches below, which show or hide it. The
        // !! throws if MainActivity.bottomNavigation has not been set when this view is created.
        val badgeDrawable = MainActivity.bottomNavigation?.getOrCreateBadge(R.id.profile_tab)
        GlobalChat.badgeAccount = badgeDrawable
        val alertColor = ThemeColors.resolveThemeAttr(context, R.attr.alertsColor)
        badgeDrawable!!.backgroundColor = alertColor

        // Each element gets its click listener here and a press effect from ViewEffects, either
        // right after the listener or in the block below.
        cardUsername.setOnClickListener(ClickActionHandler(context, this, 1))
        ViewEffects.cardEffect.attach(cardUsername)

        cardUsernameShare.setOnClickListener(ShareProfileListener(this@ProfileFragment, context))
        ViewEffects.cardEffect.attach(cardUsernameShare)

        linearTopBar.setOnClickListener(RegisterButtonListener(context, 1))
        ViewEffects.cardEffect.attach(linearTopBar)
        premium.setOnClickListener(StartNavClickListener(this@ProfileFragment, 1))
        btnPremium.setOnClickListener(PriceButtonListener(this@ProfileFragment, 0))
        vikicoins.setOnClickListener(VikiCoinsOpener(this@ProfileFragment))
        giftsCard.setOnClickListener(GiftsCardClickListener(this@ProfileFragment, 1))
        coinsCard.setOnClickListener(CoinsCardClickListener(this@ProfileFragment, 1))
        lootBoxesCard.setOnClickListener(PreferenceSaveClickListener(this@ProfileFragment, 1))
        historyCard.setOnClickListener(HistoryCardClickListener(this@ProfileFragment, 2))
        editProfile.setOnClickListener(MultiActionClickListener(this@ProfileFragment, 2))
        helper.setOnClickListener(DialogClickListener(context, 0))
        settings.setOnClickListener(SettingsClickListener(this@ProfileFragment, 1))
        imagePerson.setOnClickListener(PersonImageClickListener(this@ProfileFragment, 1))
        ViewEffects.iconEffect.attach(premium)
        ViewEffects.buttonEffect.attach(btnPremium)
        ViewEffects.iconEffect.attach(vikicoins)
        ViewEffects.cardEffect.attach(giftsCard)
        ViewEffects.cardEffect.attach(coinsCard)
        ViewEffects.cardEffect.attach(lootBoxesCard)
        ViewEffects.cardEffect.attach(historyCard)
        ViewEffects.buttonEffect.attach(editProfile)
        ViewEffects.iconEffect.attach(helper)
        ViewEffects.iconEffect.attach(settings)
        ViewEffects.iconEffect.attach(imagePerson)

        // The photo prompt takes precedence: when defaultPhoto is true, the location and
        // description checks in the else branch are skipped, so the badges are not touched here.
        if (context.getSharedPreferences("Edit", MODE_PRIVATE).getBoolean("defaultPhoto", false)) {
            val layoutNotView = requireView().findViewById<LinearLayout>(R.id.layoutNotView)
            val scrollTextNotView = requireView()
                .findViewById<MaterialTextView>(R.id.scrollTextNotView)
            // Both prompt branches build the banner from the same layoutNotView and
            // scrollTextNotView; only one branch runs, so promptHelper is created at most once
            // here.
            promptHelper =
                StatusBannerHolder(requireActivity(), requireContext(), layoutNotView, scrollTextNotView)
            promptHelper?.bindTertiary(false)
            pendingPhotoPrompt = true
            cardIdea.isVisible = true
            textIdea.text = resources.getString(R.string.choose_photo)
            cardIdea.setOnClickListener(NavClickListener(context, 0))
            // The avatar badge stays hidden while the photo prompt owns the idea card.
            badgeView.isVisible = false
            ViewEffects.cardEffect.attach(cardIdea)
        } else {
            // The location banner and the description card are independent here: both can be
            // active at once, since only the banner uses promptHelper.
            if (context.getSharedPreferences("Edit", MODE_PRIVATE).getBoolean("defaultLocation", false)) {
                val layoutNotView = requireView().findViewById<LinearLayout>(R.id.layoutNotView)
                val scrollTextNotView = requireView()
                    .findViewById<MaterialTextView>(R.id.scrollTextNotView)
                promptHelper =
                    StatusBannerHolder(requireActivity(), requireContext(), layoutNotView, scrollTextNotView)
                promptHelper?.bindSecondary(false)
                pendingLocationPrompt = true
            }
            val descriptionFilled = context.getSharedPreferences("Edit", MODE_PRIVATE)
                .getString("description", "").orEmpty().trim().isNotEmpty()
            // A saved description hides the bottom-navigation badge. Without one, the idea card
            // links to the description screen, both badges show, and onResume is told to recheck.
            if (descriptionFilled) {
                GlobalChat.badgeAccount.setVisible(false)
            } else {
                cardIdea.isVisible = true
                textIdea.text = getString(R.string.fill_description)
                cardIdea.setOnClickListener(PreferencesNavClickListener(context, 1))
                badgeView.isVisible = true
                GlobalChat.badgeAccount.setVisible(true)
                pendingDescriptionBadge = true
            }
        }
        // Alpha is set to 0 before making the view visible so it does not flash at full opacity,
        // then it fades to 1 over 1000 ms. setListener(null) clears any listener left on the
        // view's reused animator.
        linearMain.alpha = 0f
        linearMain.isVisible = true
        linearMain.animate()
            .alpha(1f)
            .setDuration(1_000L)
            .setListener(null)
        // The loading animation fades over 300 ms, and only when the fade ends is it hidden, so it
        // takes no layout space afterwards.
        lottieLoading.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    lottieLoading.isVisible = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        // ProfileDataLoader is passed as the coroutine body and runs on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch(block = ProfileDataLoader(this@ProfileFragment, context))
        // RewardedAd.load finishes asynchronously, so the next line only reaches an ad stored by
        // an earlier load (or does nothing when loadedAd is null); onAdLoaded attaches the same
        // callback to each new ad.
        loadAd(context)
        loadedAd?.fullScreenContentCallback = FragmentOwner(this@ProfileFragment)
        ViewEffects.cardEffect.attach(adCard)
        // adCard is shown and hidden by the load results in loadAd, so this listener only matters
        // once an ad has loaded.
        adCard.setOnClickListener(ActionClickListener(this@ProfileFragment, context))
    }

    /**
     * Each call starts one rewarded-ad request. Success shows adCard, stores the ad and ties its
     * reward verification to ids. Failure hides the card, clears loadedAd and schedules another
     * call through retryHandler.
     */
    fun loadAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            context,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    adCard.isVisible = true
                    Log.d(logTag, "AdWow: Ad was loaded.")
                    loadedAd = ad
                    ad.fullScreenContentCallback = FragmentOwner(this@ProfileFragment)
                    val serverSideVerificationOptions =
                        ServerSideVerificationOptions.Builder()
                            .setUserId(ids)
                            .build()
                    // Server-side verification callbacks for this ad carry ids as the user id.
                    ad.setServerSideVerificationOptions(serverSideVerificationOptions)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(logTag, adError.toString())
                    adCard.isVisible = false
                    loadedAd = null
                    // Retry with a doubling delay, capped at 30 seconds
                    retryDelayMs = minOf(retryDelayMs * 2, 30_000L)
                    // Stops the retry chain once the fragment has no view; together with the
                    // handler cleanup in onDestroyView, no retry outlives the view.
                    if (view == null) return
                    // Successive failures wait 2000, 4000, 8000 and 16000 ms, then 30000 ms,
                    // because 32000 exceeds the cap, and 30000 ms for every retry after that.
                    retryHandler.postDelayed({
                        // The retry reuses the context passed to the failed call.
                        loadAd(context)
                    }, retryDelayMs)
                }
            })
    }
}
