/*
 * Shows another user's profile in an Android activity. Its fields are filled either from the first
 * card in CardStore or from the profile API, depending on the launch extras. onCreate reads the
 * intent, looks up the views, wires a click listener to each button and starts the photo and
 * profile requests. ProfileFetchCallback parses the JSON reply into the activity's fields and
 * calls bindProfileViews, which writes those fields into the cards and ends the loading state.
 * setLoading(true) must run before any load, because only the setLoading(false) call at the end of
 * bindProfileViews starts the spinner's fade-out. The companion's haversine distance feeds the
 * distance label.
 */
package com.evvirio.vikiroom.profile

import photos.SecondaryPhotosCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import localization.ConfigContextFactory
import localization.LocaleParser
import effects.ViewEffects
import app.lang.ExceptionFormatter as LogFormat
import com.google.gson.JsonObject
import app.api2.MainApi
import app.cards.CardStore
import app.facephoto.animateBottomWithIme
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.ui.InterestsFormatter
import app.ui.UserPrefs as PrefsStore
import app.ui.ThemeColors
import app.ui.listeners.AlignmentToastLongClickListener
import app.ui.listeners.ClickDispatcher2
import app.ui.listeners.DialogClickListener2
import app.ui.listeners.MultiActionClickListener
import app.ui.listeners.PhotosResponseCallback
import app.ui.listeners.PremiumAlertClickListener
import app.ui.listeners.ProfileActionListener
import app.ui.listeners.ProfileFadeInListener
import app.ui.listeners.ProfileLaunchListener
import app.ui.listeners.ProfileShareListener
import app.ui.listeners.PublicClickListener
import app.ui.listeners.PublicContactClickListener
import app.ui.listeners.PublicSearchClickListener
import app.ui.listeners.SendGiftListener
import app.ui.listeners.SliderAdapter
import app.ui.listeners.ImageState
import app.ui.listeners.TransactionClickListener
import androidx.appcompat.app.AppCompatActivity
import tracking.ViewTracker
import indicator.IndicatorAnimation
import transforms.SliderTransformAnimation

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.imageslider.SliderView

import java.io.IOException
import java.util.ArrayList
import java.util.Random

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The profile data lives in plain mutable properties because the callback classes receive this
 * activity as their host and write these fields before bindProfileViews reads them.
 */
class Public : AppCompatActivity() {
    lateinit var sliderView: SliderView
    lateinit var ids: String
    lateinit var adapter: SliderAdapter
    var counter = 0  // number of finished profile loads; the views are bound when it reaches 2
    lateinit var progressBar: ProgressBar
    lateinit var cardOpen: MaterialCardView
    lateinit var openLayout: LinearLayout
    lateinit var textOpenAmount: MaterialTextView
    lateinit var actionLayout: LinearLayout
    lateinit var transferVC: MaterialButton
    lateinit var fireMessage: MaterialButton
    lateinit var send_gift: MaterialButton
    lateinit var send_report: MaterialButton
    lateinit var block: MaterialButton
    lateinit var like: MaterialButton
    lateinit var linearProgressOpen: LinearLayout
    /**
     * This is an alias, not a separate view: every read returns the same openLayout found in
     * onCreate.
     */
    val linearMainOpen: LinearLayout get() = openLayout

    @JvmField var userId: String? = null
    var username: String? = null
    @JvmField var photoUrl: String? = null
    var description: String? = null
    var interests: String? = null
    var location: String? = null
    @JvmField var name: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var userLatitude: String? = null
    var userLongitude: String? = null
    var loadMode: String? = null  // "1" = local photo only, "2" = local photo plus secondary photos, otherwise all photos are requested
    var showMe: String? = null
    var agePreference: String? = null
    var premiumFlag: String? = null
    @JvmField var avatar: Bitmap? = null
    /**
     * The value -1 means the distance is unknown, and bindProfileViews then hides the distance
     * label.
     */
    var fromYouDistance = -1
    @JvmField var age = 0
    lateinit var premiumStar: LottieAnimationView

    var fromTop = false  // launched with the "top" extra
    var fromChat = false  // true when launched from chat

    lateinit var descCard: MaterialCardView
    lateinit var interestedCard: MaterialCardView
    lateinit var locationCard: MaterialCardView
    lateinit var infoCard: MaterialCardView
    lateinit var preferCard: MaterialCardView
    lateinit var gifts: MaterialCardView
    lateinit var progressBtn: MaterialCardView
    lateinit var cardViewTopVC: MaterialCardView
    lateinit var descriptionText: TextView
    lateinit var interestSet: TextView
    lateinit var locationSet: TextView
    lateinit var fromYouSet: TextView
    lateinit var infoSet: MaterialTextView
    lateinit var showMePrefer: MaterialTextView
    lateinit var preferAge: MaterialTextView
    lateinit var vikiroomTitle: MaterialTextView
    lateinit var btnServices: MaterialButton
    lateinit var delimiter: View
    /**
     * Both activity and publicActivity are this instance, kept as fields so that listeners and
     * callbacks can reach the activity as a Context or as a Public.
     */
    @JvmField val activity: Public = this
    val publicActivity: Public = this
    /**
     * cardViewTopVC is tracked again on every resume, while labelTop is tracked only once, at the
     * end of onCreate.
     */
    val viewTracker = ViewTracker()
    /**
     * Its only use in this file is the -2..1 offset that ProfileFetchCallback adds to the computed
     * distance.
     */
    val random = Random()

    /**
     * This runs before onCreate. It swaps the base context for one configured with the locale
     * saved in PrefsStore, so later getString and getResources calls resolve text in that
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(lang)
        super.attachBaseContext(
            ContextWrapper(ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)"))
        )
    }

    /**
     * This undoes the ViewEffects registration made in onCreate, and it runs after the platform
     * has started finishing the activity.
     */
    override fun finish() {
        super.finish()
        ViewEffects.activityEffect.unregister(publicActivity)
    }

    override fun onResume() {
        super.onResume()
        // cardViewTopVC is assigned in onCreate before its only early return, so this lateinit
        // read is set by the time onResume runs.
        viewTracker.track(cardViewTopVC)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate and setContentView, so the window flags
        // are in place before the layout is inflated.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        ViewEffects.activityEffect.register(publicActivity)
        val backPressedDispatcher = onBackPressedDispatcher
        val root = findViewById<RelativeLayout>(R.id.root)
        root.applyInsetsListener()

        val buttonBack = findViewById<ImageButton>(R.id.btnBack)
        buttonBack.setOnClickListener(DialogClickListener2(backPressedDispatcher, 2))
        ViewEffects.touchLocker.attachTo(buttonBack)

        getSharedPreferences("User", MODE_PRIVATE)
        getSharedPreferences("Edit", MODE_PRIVATE)
        getSharedPreferences("Settings", MODE_PRIVATE)
        // The signed-in user's id is compared with userId later: it decides whether the owner
        // banner is shown and whether the distance label is hidden.
        ids = PrefsStore.getId(activity)

        val callerIntent = getIntent()
        // The two extras pick the data source: if either is true, the profile is fetched by userId
        // or by username; otherwise it is copied from the first CardStore card.
        fromTop = callerIntent.getBooleanExtra("top", false)
        fromChat = callerIntent.getBooleanExtra("chat", false)
        userId = callerIntent.getStringExtra("userId")
        username = callerIntent.getStringExtra("username")
        vikiroomTitle = findViewById<MaterialTextView>(R.id.top_txt)
        cardViewTopVC = findViewById<MaterialCardView>(R.id.card_viewTop)
        cardViewTopVC.setOnClickListener(PublicClickListener(this, 0))
        cardViewTopVC.setBackground(activity.getDrawable(R.drawable.animation_top))
        val labelTop = findViewById<MaterialTextView>(R.id.labelTop)
        labelTop.setText(activity.getResources().getString(R.string.profile))
        labelTop.setTextColor(ThemeColors.resolveThemeAttr(activity, R.attr.colorOnSurface))
        labelTop.setVisibility(View.VISIBLE)
        ViewEffects.touchGate.attachTo(cardViewTopVC)

        // The cast requires R.drawable.animation_top to be an AnimationDrawable, or it throws
        // ClassCastException. Each frame fades in over 1500 ms and out over 3000 ms.
        val `is` = cardViewTopVC.getBackground()
        val partys1 = `is` as AnimationDrawable
        partys1.setEnterFadeDuration(1500)
        partys1.setExitFadeDuration(3000)
        partys1.start()

        // If CardStore.cards is empty, cards.get(0) throws and onCreate returns here. None of the
        // content views or listeners below are set up, and only the top bar is configured.
        try {
            if (!fromTop && !fromChat) {
                // The card's properties are copied into the activity's fields exactly as they are
                // named here; bindProfileViews later reads those fields no matter which source
                // filled them.
                userId = CardStore.cards.get(0).userId
                photoUrl = ""
                avatar = CardStore.cards.get(0).photo
                description = CardStore.cards.get(0).gender
                interests = CardStore.cards.get(0).interests
                location = CardStore.cards.get(0).country
                name = CardStore.cards.get(0).city
                latitude = null
                longitude = null
                // loadMode is cleared on this path, so the check after counter = 1 falls through
                // to the request for all profile photos.
                loadMode = null
                showMe = CardStore.cards.get(0).lookingFor
                agePreference = CardStore.cards.get(0).relationship
                premiumFlag = CardStore.cards.get(0).religion
                fromYouDistance = CardStore.cards.get(0).rating
                userLatitude = PrefsStore.getLocationLat(activity)
                userLongitude = PrefsStore.getLocationLong(activity)
                // A null card age falls back to 0, so the info line then reads "name, 0".
                age = CardStore.cards.get(0).age ?: 0
            }
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
            return
        }
        infoSet = findViewById<MaterialTextView>(R.id.info)
        descriptionText = findViewById<TextView>(R.id.desc)
        interestSet = findViewById<TextView>(R.id.interest)
        showMePrefer = findViewById<MaterialTextView>(R.id.showMe)
        preferAge = findViewById<MaterialTextView>(R.id.preferAge)
        locationSet = findViewById<TextView>(R.id.location)
        infoCard = findViewById<MaterialCardView>(R.id.info_card)
        fromYouSet = findViewById<TextView>(R.id.txt2)
        preferCard = findViewById<MaterialCardView>(R.id.prefer_card)
        cardOpen = findViewById<MaterialCardView>(R.id.card_open)
        linearProgressOpen = findViewById<LinearLayout>(R.id.layoutProgressOpen)
        openLayout = findViewById<LinearLayout>(R.id.layoutOpen)
        textOpenAmount = findViewById<MaterialTextView>(R.id.text_open_amount)
        val layoutButtonSendGift = findViewById<LinearLayout>(R.id.layoutButtonSendGift)
        actionLayout = findViewById<LinearLayout>(R.id.layoutAction)
        val layoutBottom = findViewById<RelativeLayout>(R.id.layout_bottom)
        layoutBottom.animateBottomWithIme()
        premiumStar = findViewById<LottieAnimationView>(R.id.premiumStar)
        btnServices = findViewById<MaterialButton>(R.id.btn_services)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        descCard = findViewById<MaterialCardView>(R.id.desc_card)
        interestedCard = findViewById<MaterialCardView>(R.id.interested_card)
        locationCard = findViewById<MaterialCardView>(R.id.location_card)
        gifts = findViewById<MaterialCardView>(R.id.gifts_card)
        progressBtn = findViewById<MaterialCardView>(R.id.progress_btn_card)
        like = findViewById<MaterialButton>(R.id.like_button)
        sliderView = findViewById<SliderView>(R.id.imageSlider)
        val cardSlider = findViewById<MaterialCardView>(R.id.card_slider)
        // The slider card fills the display width and is 4:3 tall. For example, a width of 1080
        // gives 1080 × 1.333333 = 1439.99964, which toInt truncates to 1439 pixels, with 20 px
        // margins above and below.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayWidth = displayMetrics.widthPixels
        val displayHeight = (displayWidth * 1.333333).toInt()
        val layoutSliderParams =
            LinearLayout.LayoutParams(displayWidth, displayHeight)
        layoutSliderParams.setMargins(0, 20, 0, 20)
        cardSlider.setLayoutParams(layoutSliderParams)
        delimiter = findViewById<View>(R.id.delimiter)
        send_gift = findViewById<MaterialButton>(R.id.send_gift_button)
        block = findViewById<MaterialButton>(R.id.block_button)
        send_report = findViewById<MaterialButton>(R.id.send_report_button)
        fireMessage = findViewById<MaterialButton>(R.id.fire_message_button)
        transferVC = findViewById<MaterialButton>(R.id.transfer_button)
        progressBar.setVisibility(View.VISIBLE)
        adapter = SliderAdapter()
        sliderView.setSliderAdapter(adapter)
        // If setting the worm indicator throws IllegalArgumentException, the error is logged and
        // the rest of the slider setup still runs.
        try {
            sliderView.setIndicatorAnimation(IndicatorAnimation.WORM)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }
        sliderView.setSliderTransformAnimation(SliderTransformAnimation.SIMPLETRANSFORMATION)
        vikiroomTitle.setOnLongClickListener(AlignmentToastLongClickListener(this))

        // Each action button receives a listener built around this activity and a touch or button
        // effect from ViewEffects; the integer arguments are passed to those listeners as they
        // stand.
        btnServices.setOnClickListener(ClickDispatcher2(this, 0))
        ViewEffects.touchLocker.attachTo(btnServices)

        transferVC.setOnClickListener(ProfileShareListener(this))
        ViewEffects.buttonEffect.attachTo(transferVC)

        fireMessage.setOnClickListener(ProfileActionListener(this, 0))
        ViewEffects.buttonEffect.attachTo(fireMessage)

        send_gift.setOnClickListener(SendGiftListener(this))
        ViewEffects.buttonEffect.attachTo(send_gift)

        gifts.setOnClickListener(MultiActionClickListener(this, 0))
        ViewEffects.touchGate.attachTo(gifts)

        progressBtn.setOnClickListener(TransactionClickListener(this, 0))
        ViewEffects.touchGate.attachTo(progressBtn)

        like.setOnClickListener(PublicSearchClickListener(this))
        ViewEffects.buttonEffect.attachTo(like)

        send_report.setOnClickListener(PublicContactClickListener(this))
        block.setOnClickListener(PremiumAlertClickListener(this, 0))
        premiumStar.setOnClickListener(DialogClickListener2(this, 0))

        // All content cards and buttons are hidden and the spinner is shown until bindProfileViews
        // calls setLoading(false).
        setLoading(true)

        // There are two API routes. With a userId, a profile request without media runs alongside
        // an all-photos request, and counter starts at 0. With only a username, a search request
        // with media runs, and its callback binds directly. With neither, no request is made and
        // the spinner stays visible.
        if (fromTop || fromChat) {
            counter = 0
            if (userId != null) {
                loadProfile(userId!!, false, false)
                val authHeader = "Bearer " + PrefsStore.getToken(this)
                MainApi.instance.getAllProfilePhotos(
                    userId!!, "4.1.0", "application/json", authHeader
                ).enqueue(PhotosResponseCallback(this))
            } else if (username != null) {
                // The username is passed as the identifier with includeMedia and isSearch both
                // true. The callback then takes the photo and profileId from the reply and shows a
                // toast and navigates back if the search fails.
                loadProfile(username!!, true, true)
            }
            Log.d("TagLog-PublicActivity", "isTOP")
        } else {
            // On the card path counter starts at 1, so a single further increment in
            // ProfileFetchCallback reaches 2 and binds the views.
            counter = 1
            // Mode "1" binds at once with no network call. The slider gets the local avatar only
            // when photoUrl is empty and the avatar is non-null.
            if (loadMode != null && loadMode == "1") {
                val imageState = ImageState()
                if (photoUrl == "" && avatar != null) {
                    imageState.bitmap = avatar
                    adapter.addItem(imageState)
                }
                bindProfileViews()
            } else if (loadMode != null && loadMode == "2") {
                val photoId = userId
                val token = PrefsStore.getToken(this)
                if (avatar != null) {
                    val imageState = ImageState()
                    imageState.bitmap = avatar
                    adapter.addItem(imageState)
                }
                // userId must be non-null here, because the !! throws NullPointerException before
                // any request is made.
                MainApi.instance.getSecondaryPhotos(
                    photoId!!, "4.1.0", "application/json", "Bearer $token"
                ).enqueue(SecondaryPhotosCallback(this))
            } else {
                val photoId = userId
                val authHeader = "Bearer " + PrefsStore.getToken(this)
                MainApi.instance.getAllProfilePhotos(
                    photoId!!, "4.1.0", "application/json", authHeader
                ).enqueue(PhotosResponseCallback(this))
            }

            // premiumFlag is compared with the text "true". Any other value, including null, hides
            // the star and leaves the cards' normal backgrounds.
            if (premiumFlag != null && premiumFlag == "true") {
                premiumStar.setVisibility(View.VISIBLE)
                highlightCards()
            } else {
                premiumStar.setVisibility(View.GONE)
            }
        }

        // On the username route userId is still null at this point, because the callback assigns
        // it later, so the owner banner is not shown on that route.
        if (ids == userId) {
            val layoutOwner = findViewById<LinearLayout>(R.id.layoutOwner)
            val text = findViewById<MaterialTextView>(R.id.text_owner)
            layoutOwner.setVisibility(View.VISIBLE)
            text.setText(activity.getResources().getString(R.string.your_profile))
        }
        viewTracker.track(labelTop)
        val savedPrice: Int = activity.getSharedPreferences("User", MODE_PRIVATE).getInt("", 0)
        // fm-price defaults to 5 when it is not stored.
        val openPrice: Int = activity.getSharedPreferences("User", MODE_PRIVATE).getInt("fm-price", 5)
        // If savedPrice is 0, the label shows openPrice as plain digits (for example "5");
        // otherwise it shows the formatted savedPrice.
        val textAmount = if (savedPrice == 0) {
            openPrice.toString()
        } else {
            LogFormat.format(savedPrice, "")
        }
        textOpenAmount.setText(textAmount)
        ViewEffects.touchGate.attachTo(cardOpen)
        // The open-card listener receives openPrice whichever amount the label displays.
        cardOpen.setOnClickListener(ProfileLaunchListener(this, openPrice))
    }

    /**
     * This returns the id read from PrefsStore in onCreate, so calling it before onCreate assigns
     * ids throws UninitializedPropertyAccessException.
     */
    fun getUserIds() = ids

    /**
     * isSearch chooses between getProfiles and getProfile with the same identifier, language and
     * token. includeMedia goes both into the request and into the callback, where it decides
     * whether the photo and profileId are taken from the reply and whether the views bind at once
     * instead of through counter.
     */
    fun loadProfile(identifier: String, includeMedia: Boolean, isSearch: Boolean) {
        val token = PrefsStore.getToken(this)
        val language = PrefsStore.getLanguage(this)
        val authHeader = "Bearer $token"
        val call = if (isSearch) {
            MainApi.instance.getProfiles(identifier, includeMedia, language, "4.1.0", "application/json", authHeader)
        } else {
            MainApi.instance.getProfile(identifier, includeMedia, language, "4.1.0", "application/json", authHeader)
        }
        call.enqueue(ProfileFetchCallback(isSearch, this, includeMedia))
    }

    companion object ProfileUtils {
        @JvmField
        val ZERO = 0

        /**
         * This is the haversine formula on a 6371 km sphere. It returns -1 if any coordinate is
         * null. For example, (0, 0) to (0, 1) gives dLng = 0.017453 rad, a ≈ 7.615e-5, c ≈
         * 0.017453, and 6371 × c ≈ 111.19, which rounds to 111.
         */
        fun distanceKm(lat1: Double?, lng1: Double?, lat2: Double?, lng2: Double?): Int {
            if (lng1 == null || lat1 == null || lat2 == null || lng2 == null) return -1
            val earthRadius = 6371.0
            val dLat = Math.toRadians(lat1 - lat2)
            val dLng = Math.toRadians(lng1 - lng2)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(dLng / 2) * sin(dLng / 2)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            // Math.round on a Double returns a Long, which is then narrowed to Int kilometres.
            return Math.round(earthRadius * c).toInt()
        }

        /**
         * This hides the spinner and reveals the button in its place. It touches only the two
         * views passed in.
         */
        fun swapVisibility(progressBar: ProgressBar, button: MaterialButton) {
            progressBar.setVisibility(View.GONE)
            button.setVisibility(View.VISIBLE)
        }
    }


    /**
     * When true, it hides every content card and button one by one and shows the spinner. When
     * false, it restores nothing directly: it fades the spinner out over 200 ms and hands a 400 ms
     * fade-in to ProfileFadeInListener through the animation's listener.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            infoCard.setVisibility(View.GONE)
            descCard.setVisibility(View.GONE)
            interestedCard.setVisibility(View.GONE)
            preferCard.setVisibility(View.GONE)
            locationCard.setVisibility(View.GONE)
            send_gift.setVisibility(View.GONE)
            gifts.setVisibility(View.GONE)
            like.setVisibility(View.GONE)
            block.setVisibility(View.GONE)
            delimiter.setVisibility(View.GONE)
            progressBtn.setVisibility(View.GONE)
            send_report.setVisibility(View.GONE)
            cardOpen.setVisibility(View.GONE)
            transferVC.setVisibility(View.GONE)
            btnServices.setVisibility(View.GONE)
            progressBar.setVisibility(View.VISIBLE)
        } else {
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.setDuration(400)
            val spinnerOut: Animation = AlphaAnimation(1f, 0f)
            spinnerOut.setDuration(200)
            spinnerOut.setAnimationListener(ProfileFadeInListener(this, fadeIn))
            progressBar.startAnimation(spinnerOut)
        }
    }

    /**
     * Each of the five info cards gets its own animation_red drawable from getDrawable and starts
     * it with the same 1500/3000 ms fades as the top card. The cast requires that drawable to be
     * an AnimationDrawable. Both the card path and the API path call this for premium profiles.
     */
    fun highlightCards() {
        val cards = ArrayList<MaterialCardView>()
        cards.add(infoCard)
        cards.add(descCard)
        cards.add(interestedCard)
        cards.add(locationCard)
        cards.add(preferCard)
        var i = 0
        val size = cards.size
        while (i < size) {
            val cardView = cards.get(i)
            cardView.setBackground(activity.getDrawable(R.drawable.animation_red))
            val partys = cardView.getBackground()
            val `is` = partys as AnimationDrawable
            `is`.setEnterFadeDuration(1500)
            `is`.setExitFadeDuration(3000)
            `is`.start()
            i++
        }
    }

    /**
     * This reads the profile fields, whichever source filled them, and writes them into the cards,
     * then ends the loading state. It may run more than once. For example, SecondaryPhotosCallback
     * or PhotosResponseCallback may also trigger it, so each call rewrites the texts and restarts
     * the fade.
     */
    fun bindProfileViews() {
        var showMeLabel = ""
        descriptionText.setText(description)
        // A null or empty interests value hides the whole interests card rather than showing an
        // empty one.
        if (interests != null && interests != "") {
            interestSet.setText(interests)
        } else {
            interestedCard.setVisibility(View.GONE)
        }
        if (showMe != null) {
            // The hash code picks a branch, and the string comparison inside that branch sets
            // showMeLabel. If the label stays empty, showMePrefer keeps the text it already has.
            var hashCode: Int = showMe.hashCode()
            if (hashCode != 102) {
                if (hashCode != 109) {
                    if (hashCode == 99495) {
                        if ("" == showMe) {
                            showMeLabel = "All"
                        }
                    } else if (hashCode == 106215 && "" == showMe) {
                        showMeLabel = "All"
                    }
                } else if ("" == showMe) {
                    showMeLabel = ""
                }
            } else if ("" == showMe) {
                showMeLabel = "Women"
            }
        }
        // String concatenation writes a null agePreference as the text "null" after the prefix.
        val prefLabel = "Prefer age: " + agePreference
        preferAge.setText(prefLabel)
        if (showMeLabel != "") {
            showMePrefer.setText(showMeLabel)
        }
        locationSet.setText(location)
        // For example, an age of 25 gives the line "name, 25".
        val infoLabel = "$name, $age"
        infoSet.setText(infoLabel)
        try {
            val distance = fromYouDistance
            // The distance is shown only for someone else's profile with a known distance. For
            // example, 12 becomes "12 " followed by the localized km string; otherwise the label
            // is hidden.
            if (ids != userId && distance != -1) {
                val distanceLabel = distance.toString() + " " + getResources().getString(R.string.km)
                fromYouSet.setText(distanceLabel)
            } else {
                fromYouSet.setVisibility(View.GONE)
            }
        } catch (exception: NumberFormatException) {
            exception.printStackTrace()
        }
        // Binding always ends by starting the spinner's fade-out, so views bound here appear only
        // after that animation.
        setLoading(false)
    }

    /**
     * This Retrofit callback parses a profile JSON reply into its host activity. isSearch controls
     * the failure handling, and includeMedia chooses between binding at once and binding through
     * counter.
     */
    class ProfileFetchCallback(
        val isSearch: Boolean,
        val host: Public,
        val includeMedia: Boolean
    ) : Callback<JsonObject> {
        override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
        ) {
            // The callback proceeds only on an HTTP 2xx status with a parsed body. Anything else
            // goes to the error branch.
            if (response.raw().isSuccessful && response.body() != null) {
                Log.d("TagLog-PublicActivity", response.body().toString())
                val jsonResponse: JsonObject
                val ageString: String
                val firstName: String
                val surname: String
                val profileId: String?
                try {
                    // JsonObject.get returns null for an absent member, so the chained getAsString
                    // throws NullPointerException. That exception is caught below, and the
                    // callback returns without binding, which leaves the spinner visible.
                    jsonResponse = response.body()!!.get("response").getAsJsonObject()
                    ageString = jsonResponse.get("age").getAsString()
                    firstName = jsonResponse.get("name").getAsString()
                    surname = jsonResponse.get("surname").getAsString()
                    jsonResponse.get("").getAsString()
                    profileId = jsonResponse.get("profileId").getAsString()
                } catch (exception: NullPointerException) {
                    exception.printStackTrace()
                    return
                }
                val photos: String
                val preferredAge: String
                val preferredMode: String
                val country: String
                val city: String
                val description: String?
                val latitude: String
                val longitude: String
                try {
                    var country2: String
                    // The photo field is read only when media was requested. Otherwise photos is
                    // empty and is never stored.
                    if (includeMedia) {
                        photos = jsonResponse.get("photo").getAsString()
                    } else {
                        photos = ""
                    }
                    preferredAge = jsonResponse.get("age_pref").getAsString()
                    preferredMode = jsonResponse.get("").getAsString()
                    country = jsonResponse.get("country").getAsString()
                    city = jsonResponse.get("city").getAsString()
                    description = jsonResponse.get("description").getAsString()
                    latitude = jsonResponse.get("latitude").getAsString()
                    longitude = jsonResponse.get("longitude").getAsString()
                    // The premium state is applied to the views directly from this callback,
                    // before any binding happens.
                    if (jsonResponse.get("premium").getAsString() == "true") {
                        host.highlightCards()
                        host.premiumStar.setVisibility(View.VISIBLE)
                    } else {
                        host.premiumStar.setVisibility(View.GONE)
                    }
                    var interests = ""
                    try {
                        interests = InterestsFormatter.format(jsonResponse.get("interests").getAsJsonArray())
                    } catch (exception2: NullPointerException) {
                        // the interests list is optional
                    }
                    // The location joins country and city when the city is non-empty. For example,
                    // country "A" and city "B" give "A, B"; with an empty city it is just "A".
                    country2 = country
                    if (city != "") {
                        country2 = "$country, $city"
                    }
                    // On the username route the real id is known only from the reply, so userId
                    // and photoUrl are taken from it here.
                    if (includeMedia) {
                        host.photoUrl = photos
                        host.userId = profileId
                    }
                    host.description = description
                    host.interests = interests
                    host.location = country2
                    // An empty surname leaves the first name alone, with no trailing space.
                    if (surname != "") {
                        host.name = "$firstName $surname"
                    } else {
                        host.name = firstName
                    }
                    host.latitude = latitude
                    host.longitude = longitude
                    host.userLatitude = PrefsStore.getLocationLat(host.activity)
                    host.userLongitude = PrefsStore.getLocationLong(host.activity)
                    try {
                        // the shown distance gets a small random offset and is at least 1
                        val fromYouInt: Int = (host.random.nextInt(4) - 2) +
                                distanceKm(host.latitude?.toDouble(), host.longitude?.toDouble(), host.userLatitude?.toDouble(), host.userLongitude?.toDouble())
                        host.fromYouDistance = fromYouInt
                        if (fromYouInt < 1) host.fromYouDistance = 1
                    } catch (exception3: NumberFormatException) {
                        exception3.printStackTrace()
                        host.fromYouDistance = -1
                    }
                    host.age = ageString.toInt()
                    host.agePreference = preferredAge
                    host.showMe = preferredMode
                    // On the media route one slide is added, captioned with photoUrl and marked
                    // ready, and the views are bound at once without touching counter.
                    if (includeMedia) {
                        val imageState = ImageState()
                        imageState.caption = host.photoUrl.toString() + ""
                        imageState.ready = true
                        host.adapter.addItem(imageState)
                        host.bindProfileViews()
                        return
                    }
                    // On the userId route counter starts at 0, so this callback alone raises it to
                    // 1, and a second increment is needed to reach 2. On the card path it starts
                    // at 1 and this single increment binds.
                    host.counter++
                    if (host.counter == 2) {
                        host.bindProfileViews()
                    }
                } catch (exception4: NullPointerException) {
                    exception4.printStackTrace()
                    return
                }
            } else {
                // The HTTP message and error body are logged. Reading the body can throw
                // IOException, which is caught here so the search handling below still runs.
                try {
                    val errorBodyRaw = response.errorBody()
                    if (errorBodyRaw != null) {
                        Log.e(
                            "TagLog-PublicActivity",
                            "getProfileByID: failed: ${response.raw().message} ${errorBodyRaw.string()}"
                        )
                    }
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
                // Only a failed username search gives feedback and leaves the screen. A failed
                // fetch by id logs the error and keeps the spinner visible.
                if (isSearch) {
                    val toastText = host.getString(R.string.cant_find_profile)
                    val toastContext = host.activity
                    val spannable = SpannableString(toastText)
                    // A centered alignment span covers the toast text from index 0 to length - 1.
                    spannable.setSpan(
                        AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                        0,
                        toastText.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    val vibratorService = toastContext.getSystemService(Vibrator::class.java)
                    if (vibratorService != null) {
                        // The device vibrates once for 60 ms at the default amplitude (-1). The
                        // toast is shown only when a Vibrator service exists, but the back
                        // navigation below always runs.
                        vibratorService.vibrate(VibrationEffect.createOneShot(60L, -1))
                        Toast.makeText(toastContext, spannable, Toast.LENGTH_SHORT).show()
                    }
                    host.onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        /**
         * A network or parse failure is only logged: no field changes, counter is untouched and
         * the loading state stays.
         */
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            t.printStackTrace()
        }
    }
}
