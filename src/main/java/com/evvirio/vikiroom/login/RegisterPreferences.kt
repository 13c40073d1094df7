/*
 * The activity runs one registration step where the user picks a preferred sex, a distance and an
 * age range, and it stores these choices in the "Settings" shared preferences. onCreate reads the
 * classUser, classAuth and password extras, binds the views, sets up both seekbars and passes this
 * activity to the listener objects that handle clicks and seek events. It then writes default
 * preferences, including a preferSex value based on classUser.bio. The language is applied in
 * attachBaseContext before any layout is inflated, and the activity effect attached in onCreate is
 * detached again in finish.
 */
package com.evvirio.vikiroom.login

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import auth.AuthData
import buttons.ButtonStateHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.seekbar.widgets.CrystalRangeSeekbar
import com.evvirio.vikiroom.seekbar.widgets.CrystalSeekbar
import app.ui.UserPrefs as PrefsStore
import app.ui.UserProfile
import effects.ViewEffects
import app.ui.listeners.NavClickListener
import app.facephoto.enableEdgeToEdge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.AgeRangeListener
import app.listeners.AgeRangeLabelListener
import app.listeners.ClassAuthExtractor
import app.listeners.ClassUserExtractor
import app.listeners.DistanceSliderListener
import app.listeners.FinishOnBackPressedCallback
import app.listeners.FragmentPremiumClickListener
import app.listeners.MultiActionClickListener
import app.listeners.PreferenceClickListener
import app.listeners.PreferenceSaveClickListener
import app.listeners.PreferencesClickListener
import app.listeners.PreferencesNavClickListener
import app.listeners.SeekTextUpdater
import localization.ConfigContextFactory
import localization.LocaleParser
import app.api.ScreenNavigator
import steps.StepIndicator

public class RegisterPreferences : AppCompatActivity() {

    private val screenTag: String = "RegisterPreferencesScreen"

    /**
     * Self-reference that is passed to helpers such as StepIndicator and ScreenNavigator;
     * activityRef reads it.
     */
    val hostActivity: RegisterPreferences = this

    val context: Context get() = this

    private val activityRef: RegisterPreferences get() = hostActivity

    /**
     * minAge and maxAge set the age seekbar bounds (18 to 45) and are also written as the
     * preferAgeMin and preferAgeMax defaults.
     */
    val minAge = 18
    val maxAge = 45
    private val maxDistance = 100
    /**
     * Equals maxDistance, so the default distance is 100, which is the top of the slider.
     */
    val defaultDistance = maxDistance

    /** The distance the server reads as "no matter". */
    val anyDistance = 40000

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var continueButton: MaterialButton

    private val requestTimeout = 40000

    private val stepIndicator: StepIndicator = StepIndicator("4 / 6")

    /**
     * Set in onCreate from the intent extra, and onCreate then dereferences it with !!, so the
     * launching intent must carry a UserProfile under classUser.
     */
    var classUser: UserProfile? = null

    var classAuth: AuthData? = null

    var password: String? = null
    private lateinit var menRadio: RadioButton
    private lateinit var womenRadio: RadioButton
    private lateinit var allRadio: RadioButton
    lateinit var specifyRadio: RadioButton
    lateinit var noMatterRadio: RadioButton

    lateinit var distanceSeekbar: CrystalSeekbar
    private lateinit var ageRangeSeekbar: CrystalRangeSeekbar
    lateinit var seekText: MaterialTextView
    lateinit var seekValueText: MaterialTextView

    lateinit var progressBar: ProgressBar

    /**
     * Null until onCreate opens the "Settings" file, so saveSexPreference must not run before
     * that.
     */
    var preferences: SharedPreferences? = null

    /**
     * Reads the stored language and wraps the base context in one configured for that locale, so
     * resources load in that language before onCreate inflates the layout.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(lang)
        super.attachBaseContext(
            ContextWrapper(
                ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
            )
        )
    }

    /**
     * Detaches the activity effect that onCreate attached, keeping the attach and detach calls
     * paired.
     */
    override fun finish() {
        super.finish()
        ViewEffects.activityEffect.detach(activityRef)
    }



    /**
     * Gives a 40 ms vibration, then writes preferSex from the first checked radio button: men
     * gives "m", women gives "f" and all gives "m,f". If none of these three is checked, nothing
     * is written.
     */
    fun saveSexPreference() {

        val vibrator = hostActivity.getSystemService(Vibrator::class.java)
        vibrator?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        if (menRadio.isChecked) {
            preferences?.edit()?.putString("preferSex", "m")?.apply()
        } else if (womenRadio.isChecked) {
            preferences!!.edit().putString("preferSex", "f").apply()
        } else if (allRadio.isChecked) {
            preferences!!.edit().putString("preferSex", "m,f").apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is switched on before super.onCreate, so it is in place before the content
        // view is set.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registerpreferences)
        ViewEffects.activityEffect.attach(activityRef)
        val dispatcher = onBackPressedDispatcher
        dispatcher.addCallback(this, FinishOnBackPressedCallback(this))

        val buttonBackRegisterPreferences = findViewById<ImageButton>(R.id.backHomeButton)
        buttonBackRegisterPreferences.setOnClickListener(MultiActionClickListener(this, 0))
        ViewEffects.clickEffect.attachTo(buttonBackRegisterPreferences)

        val intent = intent!!


        // API 33+ reads serializable extras through the typed path

        @Suppress("DEPRECATION")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the extras are read through the extractor classes. Older
            // versions use the deprecated getSerializableExtra with a safe cast, so an extra of
            // the wrong type becomes null.
            classUser = ClassUserExtractor.extract(intent)
        } else
            classUser = intent.getSerializableExtra("classUser") as? UserProfile

        @Suppress("DEPRECATION")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            classAuth = ClassAuthExtractor.extract(intent)
        } else
            classAuth = intent.getSerializableExtra("classAuth") as? AuthData


        password = intent.getStringExtra("password")

        preferences = getSharedPreferences("Settings", Context.MODE_PRIVATE)

        distanceSeekbar = findViewById<CrystalSeekbar>(R.id.distance_seeker)

        ageRangeSeekbar = findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3)
        seekText = findViewById<MaterialTextView>(R.id.seekTextUnit)
        seekValueText = findViewById<MaterialTextView>(R.id.seekText)

        // The unit text stays hidden while the seekbars are set up and is shown again once
        // specifyRadio is checked below.
        seekText.visibility = View.GONE

        progressBar = findViewById(R.id.progressBar)

        continueButton = findViewById<MaterialButton>(R.id.buttonContinuePreferences)
        menRadio = findViewById<RadioButton>(R.id.menRadio)
        womenRadio = findViewById<RadioButton>(R.id.womenRadio)
        allRadio = findViewById<RadioButton>(R.id.allRadio)
        specifyRadio = findViewById<RadioButton>(R.id.specifyRadio)
        noMatterRadio = findViewById<RadioButton>(R.id.noMatterRadio)

        stepIndicator.attach(hostActivity)

        continueButton.setOnClickListener(PreferenceSaveClickListener(this, 0))
        ViewEffects.ButtonEffect.attachTo(continueButton)

        distanceSeekbar.setVisibility(View.GONE)

        distanceSeekbar.setOnSeekbarChangeListener(SeekTextUpdater(this))

        distanceSeekbar.setOnSeekbarFinalValueListener(DistanceSliderListener(this))

        // Setting maxValue takes effect only after apply(), which is why each property change is
        // followed by apply().
        distanceSeekbar.maxValue = maxDistance.toFloat()
        distanceSeekbar.apply()

        ageRangeSeekbar.setMinValue(minAge)
        ageRangeSeekbar.setMaxValue(maxAge)
        ageRangeSeekbar.apply()


        ageRangeSeekbar.setOnRangeSeekbarChangeListener(AgeRangeLabelListener(this))
        ageRangeSeekbar.setOnRangeSeekbarFinalValueListener(AgeRangeListener(this))

        menRadio.setOnClickListener(PreferencesClickListener(this))
        womenRadio.setOnClickListener(PreferencesNavClickListener(this, 0))
        allRadio.setOnClickListener(FragmentPremiumClickListener(this, 0))
        specifyRadio.setOnClickListener(NavClickListener(this, 2))
        noMatterRadio.setOnClickListener(PreferenceClickListener(this, 0))

        // Starts in the distance-specified state, so the distance seekbar is made visible with 100
        // shown as its label.
        specifyRadio.isChecked = true

        seekText.visibility = View.VISIBLE
        seekText.setText(maxDistance.toString())

        distanceSeekbar.setVisibility(View.VISIBLE)

        distanceSeekbar.maxValue = maxDistance.toFloat()
        distanceSeekbar.apply()

        // The preferred sex is set opposite to classUser.bio: "m" checks women and stores "f", "f"
        // checks men and stores "m", and any other value leaves preferSex unchanged.
        if (classUser!!.bio == "m") {
            womenRadio.isChecked = true
            preferences?.edit()?.putString("preferSex", "f")?.apply()
        } else if (classUser!!.bio == "f") {

            menRadio.isChecked = true
            preferences?.edit()?.putString("preferSex", "m")?.apply()
        }

        // Each onCreate, including a recreation, overwrites these defaults with 100, 18 and 45, so
        // earlier choices are reset to the slider bounds.
        preferences?.edit()?.putInt("distanceNumber", maxDistance)?.apply()
        preferences?.edit()?.putInt("preferAgeMin", minAge)?.apply()
        preferences?.edit()?.putInt("preferAgeMax", maxAge)?.apply()

        ButtonStateHelper.update(continueButton, false, this)

        // Runs the screen call on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            ScreenNavigator.navigate(hostActivity, screenTag)
        }

    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }


}
