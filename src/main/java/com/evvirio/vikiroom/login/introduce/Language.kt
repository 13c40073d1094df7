package com.evvirio.vikiroom.login.introduce

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.ConfigurationCompat
import app.api.ScreenNavigator
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R
import effects.ViewEffects
import app.facephoto.enableEdgeToEdge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.LocationLanguageClickListener
import localization.ConfigContextFactory
import localization.LocaleParser
import app.ui.UserPrefs as PrefsStore

/**
 *To change options of languages. Choose languages and restart activity
 */
class Language : AppCompatActivity() {

    private var selectedPos: Int = 0 // Shows choosen language position in spinner
    private lateinit var languageSpinner: Spinner
    private lateinit var prefSettings: SharedPreferences // Settings preferences,(Language in Settings)
    internal lateinit var prefIntro: SharedPreferences // IntroScreen preferences

    private val screenTag = "LanguageScreen"
    private val owner: Language = this
    private var sendLogging = true

    override fun attachBaseContext(newBase: Context) {
        // The stored language is applied to the base context so every resource in this screen,
        // including the layout, resolves in that locale before onCreate runs.
        val locale = PrefsStore.getLanguage(newBase).let { LocaleParser.parse(it) }
        val ctx = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(ctx))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_out_scr_one,
            R.anim.slide_in_scr_two)
    }

    // Settings preferences,(Language in Settings)
    fun getPrefSettings(): SharedPreferences {
        return prefSettings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Restored state always carries false, so a recreate or rotation does not repeat the
        // navigation call or the permission request.
        if(savedInstanceState != null){
            sendLogging = savedInstanceState.getBoolean("isSendLogging", true)
            Log.d("Language", "isSendLogging: $sendLogging")
        }

        setContentView(R.layout.language) // Sets XML of Activity

        overridePendingTransition(R.anim.slide_in_scr_one,
            R.anim.slide_out_scr_two)

        prefSettings = getSharedPreferences("Settings", Context.MODE_PRIVATE)  // Takes Settings preferences
        prefIntro = getSharedPreferences("IntroScreen", Context.MODE_PRIVATE) // Take Introscreen preferences

        // Sets as first entry device language
        val langLocalDeviceAsDefault = prefSettings.getString("languageLocal", "def")
        // "def" means no language has been stored yet. The device language is saved on this first
        // run only.
        if (langLocalDeviceAsDefault == "def") {
            val locLang = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
            val langLocalDevice = locLang?.language
            val language = langLocalDevice ?: "en"

            // Stores the language as local and global language in Settings
            prefSettings.edit().putString("languageLocal", language).apply()
            prefSettings.edit().putString("languageGlobal", language).apply()


            // Unknown languages fall back to the first position (English)
            val languagesArray = listOf("en", "es", "it", "de", "pt", "fr", "ru")
            // indexOf gives -1 for a language outside the list, e.g. "ja" -> -1 -> 0, so the
            // spinner shows English.
            val pos = languagesArray.indexOf(language).coerceAtLeast(0)
            prefSettings.edit().putInt("languagePos", pos).apply()
            // recreate() does not stop this onCreate, so the rest still runs. The new instance
            // then picks up the stored language in attachBaseContext.
            recreate()
        }

        // Declares spinner identifier and listener to update choosen language
        languageSpinner = findViewById(R.id.idSpinnerLanguage)
        // The stored position must follow the order of the spinner entries and of the codes in the
        // listener below.
        languageSpinner.setSelection(prefSettings.getInt("languagePos", 0), true)

        // Sets object listener of spinner item selected
        languageSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener { // SPINNER select item listener
            override fun onItemSelected(parentView: AdapterView<*>?,
                                        selectedItemView: View?, position: Int, id: Long) {
                // The initial selection callback reports the stored position, so it does not
                // change settings or recreate, which avoids a restart loop.
                selectedPos = prefSettings.getInt("languagePos",0)

                if (position != selectedPos) {
                    // Position order must match the list used on first run (0 en, 1 es ... 6 ru).
                    // Any other position falls back to "en".
                    val languageText = when (position) {
                        1 -> "es"
                        2 -> "it"
                        3 -> "de"
                        4 -> "pt"
                        5 -> "fr"
                        6 -> "ru"
                        else -> "en"
                    }

                    // Takes preference identifier and stores selected language
                    prefSettings.edit().putInt("languagePos", position).apply()
                    prefSettings.edit().putString("languageLocal", languageText).apply()
                    prefSettings.edit().putString("languageGlobal", languageText).apply()
                    // Recreating reapplies the new locale through attachBaseContext.
                    recreate()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                selectedPos = prefSettings.getInt("languagePos",0)
            }
        }

        // Ready button with its click listener and effects
        val buttonReady: MaterialButton = findViewById(R.id.buttonNext)
        buttonReady.setOnClickListener(LocationLanguageClickListener(this, 1))
        ViewEffects.applyButtonEffects(buttonReady)

        // Only on a fresh start, not when the state was restored
        if (sendLogging) {
            // Navigation runs off the main thread in a scope not tied to this activity, so it is
            // not cancelled when the activity finishes.
            CoroutineScope(Dispatchers.IO).launch {
                ScreenNavigator.navigate(owner, screenTag)
            }

            /** Asks for notification permission if android version is T (33)*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // POST_NOTIFICATIONS exists only from API 33. Request code 0 is not checked in
                // this class.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Always false, so any instance rebuilt from this bundle skips the fresh-start work.
        outState.putBoolean("isSendLogging", false)
        Log.d("Language", "onSaveInstance was called")
        super.onSaveInstanceState(outState)
    }
}
