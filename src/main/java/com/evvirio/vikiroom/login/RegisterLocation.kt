/*
 * Collects the user's location as the last registration step and sends it to the backend before
 * opening the next registration screen. onCreate reads the user, auth data and password from the
 * intent, clears any stored location, and wires the listeners. resolveAddress turns coordinates
 * into a country and region, saving them to the "Edit" preferences and to classUser.
 * submitLocation builds the profile field list from classUser and sends it. setAutoLocation keeps
 * the checkbox, the manual address views and the "autoLocation" setting in agreement.
 */
package com.evvirio.vikiroom.login

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.api.BackendErrorApi
import app.api.ScreenNavigator
import auth.AuthData
import app.model.ProfileField as FormField
import com.google.android.gms.location.FusedLocationProviderClient
import com.evvirio.vikiroom.R
import common.ExitClickListener
import app.billing.ResultDispatcher
import databinding.RegisterLocationBinding
import app.facephoto.enableEdgeToEdge
import effects.ViewEffects as Effects
import app.lang.ExceptionFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.ClassAuthExtractor
import app.listeners.ClassUserExtractor
import app.listeners.LocationPermissionResultHandler as PermissionsResultCallback
import app.listeners.LocationSwitchListener
import app.listeners.TaskRunnable as StartupRunnable
import app.listeners.RegisterLocationNextClickListener as SubmitClickListener
import app.listeners.LocationLanguageClickListener
import localization.ConfigContextFactory
import localization.LocaleParser
import app.login.photo.PostAuthApi
import steps.StepIndicator
import app.ui.NewlineStrippingWatcher
import app.ui.AlertToasts.ToastMaker as ToastHelper
import app.ui.UserPrefs
import app.ui.UserProfile
import app.fields.FieldFactory as FieldValidator

class RegisterLocation : AppCompatActivity() {
    /**
     * Passed to ScreenNavigator.whoRequest in onCreate to identify this screen.
     */
    val tag = "RegisterGeoScreen"
    var classUser : UserProfile? = null
    var classAuth : AuthData? = null
    @JvmField
    val activity: RegisterLocation = this
    val ownerActivity = this
    val uiHandler = Handler(Looper.getMainLooper())
    var password: String? = ""
    /**
     * The label marks this as the sixth of six registration steps; it is attached to the screen in
     * onCreate.
     */
    val stepIndicator = StepIndicator("6 / 6")
    lateinit var prefEdit : SharedPreferences
    lateinit var prefSettings : SharedPreferences
    lateinit var binding: RegisterLocationBinding

    override fun attachBaseContext(newBase: Context) {
        // Builds a configuration context for the language stored in user preferences before the
        // base context is attached, so this activity's resources use that locale.
        val language = UserPrefs.getLanguage(newBase)
        val locale = LocaleParser.parse(language)
        val context = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(context))
    }

    override fun finish() {
        // The exit transition runs after super.finish so it replaces the default close animation.
        super.finish()
        Effects.activityTransition.exit(ownerActivity)
    }

    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = RegisterLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Effects.activityTransition.enter(ownerActivity)
        /* Handle exit button */
        findViewById<ImageButton>(R.id.btnExit).apply {
            setOnClickListener(ExitClickListener(this@RegisterLocation, 1))
            Effects.shrink.attach(this)
        }
        fusedLocationClient = S3.f_2(this)
        /* Init infos */
        classUser = if (Build.VERSION.SDK_INT >= 33) {
            ClassUserExtractor.extract(intent) as UserProfile?
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("classUser") as? UserProfile
        }
        classAuth = if (Build.VERSION.SDK_INT >= 33) {
            ClassAuthExtractor.extract(intent) as AuthData?
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("classAuth") as? AuthData
        }
        // May be null if the caller passed no password; it is forwarded unchanged to the next
        // screen.
        password = intent.getStringExtra("password")
        /* Init preferences */
        prefEdit = getSharedPreferences("Edit", NO_FLAGS)
        prefSettings = getSharedPreferences("Settings", NO_FLAGS)
        getSharedPreferences("User", NO_FLAGS)
        // Each creation of the screen blanks the saved location and turns auto-location off, so
        // coordinates from an earlier visit are never submitted. The checkbox is unchecked below
        // to match.
        prefEdit.edit().putString("locationCity", "").apply()
        prefEdit.edit().putString("locationCountry", "").apply()
        prefEdit.edit().putString("locationLong", "").apply()
        prefEdit.edit().putString("locationLat", "").apply()
        prefSettings.edit().putBoolean("autoLocation",false).apply()

        with(binding) {
            checkBoxAutoLocation.isChecked = false
            // The watcher is given the field it edits before it is registered, so it has a target
            // from the first text change.
            val watcher = NewlineStrippingWatcher()
            watcher.editText = editInputAddress
            editInputAddress.addTextChangedListener(watcher)
            cardAutoLocation.visibility = View.VISIBLE
            containerEditAddress.visibility = View.VISIBLE
        }
        stepIndicator.attach(activity)
        // Result launchers must be registered during onCreate, before the activity is started, or
        // registration throws.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ResultDispatcher(this, 1)::onActivityResult
        )

        val startupRunnable = StartupRunnable(this, 0)
        // Drops anything still queued on this handler before the startup task is posted to run 100
        // ms later.
        uiHandler.removeCallbacksAndMessages(null)
        uiHandler.postDelayed(startupRunnable, 100L)
        CoroutineScope(Dispatchers.IO).launch {
            ScreenNavigator.whoRequest(activity, tag)
        }

        locationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionsResultCallback(this)
        )
        binding.cardAutoLocation.setOnClickListener(LocationLanguageClickListener(this, 0))
        binding.checkBoxAutoLocation.setOnCheckedChangeListener(LocationSwitchListener(this))
        binding.btnMain.setOnClickListener(SubmitClickListener(this))
        Effects.press.attach(binding.btnMain)
    }

    fun submitLocation() {
        // The button stays hidden while the request is in flight, which blocks a second submit
        // until it is restored.
        binding.btnMain.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        val addressText = binding.editInputAddress.text
        // The typed address is stored as the profile description before the fields are built, so
        // the description field reflects the current text.
        if (addressText != null) classUser?.description = addressText.toString()
        val requiredCountry = FieldValidator.requiredField("country", classUser?.country, classAuth?.formFields)
        val requiredCity = FieldValidator.requiredField("city", classUser?.city, classAuth?.formFields)
        val addressLatitude = FieldValidator.requiredField("latitude", classUser?.latitude.toString(), classAuth?.formFields)
        val addressLongitude = FieldValidator.requiredField("longitude", classUser?.longitude.toString(), classAuth?.formFields)
        val addressField = FieldValidator.requiredField("description", classUser?.description, classAuth?.formFields)
        val fields = ArrayList<FormField>()
        if (requiredCountry != null) fields.add(requiredCountry)
        // City and description are skipped when their value is an empty string. A null value still
        // passes, because null?.isEmpty() != true is true. Country, latitude and longitude are
        // added whenever the factory returns a field.
        if (requiredCity != null && requiredCity.value?.isEmpty() != true) fields.add(requiredCity)
        if (addressField != null && addressField.value?.isEmpty() != true) fields.add(addressField)
        if (addressLatitude != null) fields.add(addressLatitude)
        if (addressLongitude != null) fields.add(addressLongitude)

        CoroutineScope(Dispatchers.Main).launch {
            // The profile update runs on the IO dispatcher; its result is read back on the main
            // thread.
            val updated = withContext(Dispatchers.IO) {
                PostAuthApi.updateRegProfile(fields, activity)
            }
            // Only a successful update opens RegisterAgeEnd, carrying the same password, auth and
            // user objects that came in.
            if (updated) {
                val intent = Intent(activity, RegisterAgeEnd::class.java)
                intent.putExtra("password", password)
                intent.putExtra("classAuth", classAuth)
                intent.putExtra("classUser", classUser)
                startActivity(intent)
            }
            // Whether or not the update succeeded, the button returns and the spinner hides two
            // seconds later.
            delay(2000)
            binding.btnMain.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * Geocoder.getFromLocation blocks on a network or disk lookup, so it runs on the IO dispatcher
     * and the result is applied on the main thread. Any exception falls to the catch, which turns
     * auto-location off and reports it.
     */
    fun resolveAddress(latitude: Double?, longitude: Double?) = CoroutineScope(Dispatchers.Main).launch {
        try {
            // If either coordinate is missing, no lookup happens and the else branch turns
            // auto-location off and reports the failure.
            if (latitude != null && longitude != null) {
                val gcd = Geocoder(activity, Locale.US)
                val addresses: List<Address>? = withContext(Dispatchers.IO) { gcd.getFromLocation(latitude, longitude, 1) }
                // Only the first match is used. The city comes from the address's admin area,
                // which is the state or region level.
                val country = addresses?.firstOrNull()?.countryName
                val city = addresses?.firstOrNull()?.adminArea
                // A country that is present but blank shows a warning, turns auto-location off and
                // reports it.
                if (country != null && country.trim().isEmpty()){
                    ToastHelper.show(activity, R.string.warningInvalidLocation)
                    setAutoLocation(false)
                    CoroutineScope(Dispatchers.IO).launch { BackendErrorApi.reportCrash(
                        "10",
                        "Invalid address / country is null"
                        , activity
                    )
                    }
                    return@launch
                }
                // A null country only shows the warning. Auto-location stays as it was, and
                // nothing is saved or reported.
                if (country == null || country.trim()
                        .isEmpty()) {
                    ToastHelper.show(activity, R.string.warningInvalidLocation)
                    return@launch
                }
                // For example, country "Spain" with city "Madrid" gives "Spain, Madrid", while a
                // null city leaves just "Spain".
                var fullLoc = "$country"
                if (city != null) fullLoc += ", $city"
                // The same values go to preferences and to classUser. submitLocation later reads
                // classUser, not the preferences.
                prefEdit.edit().putString("locationAddress", fullLoc).apply()
                prefEdit.edit().putString("locationCountry", country).apply()
                prefEdit.edit().putString("locationCity", city).apply()
                prefEdit.edit().putString("locationLat", latitude.toString()).apply()
                prefEdit.edit().putString("locationLong", longitude.toString()).apply()
                classUser?.latitude = latitude
                classUser?.longitude = longitude
                classUser?.country = country
                classUser?.city = city
                // The resolved address is shown on the auto-location card.
                binding.cardAutoLocation.setText(fullLoc)
            } else {
                ToastHelper.show(activity, R.string.statusAutolocationFailed)
                setAutoLocation(false)
                CoroutineScope(Dispatchers.IO).launch { BackendErrorApi.reportCrash("10",
                    "setLocationByCoordinates: latitude or longitude are null", activity)
                }
            }
        } catch (e : Exception){
            // Any exception from the geocoder or the UI updates lands here, and auto-location is
            // switched off so the manual address entry becomes visible again.
            e.printStackTrace()
            setAutoLocation(false)
            CoroutineScope(Dispatchers.IO).launch { BackendErrorApi.reportCrash(
                "10",
                ExceptionFormatter.format(e), activity)
            }
        }
    }

    fun setAutoLocation(activated: Boolean) {
        // Setting the checkbox here can also trigger its change listener, LocationSwitchListener.
        binding.checkBoxAutoLocation.isChecked = activated
        if (activated) {
            // With auto-location on, both the manual address container and the card are hidden.
            // Turning it off shows both again.
            binding.containerEditAddress.visibility = View.GONE
            binding.cardAutoLocation.visibility = View.GONE
        } else {
            binding.containerEditAddress.visibility = View.VISIBLE
            binding.cardAutoLocation.visibility = View.VISIBLE
        }
        // The setting is persisted on every call, so it always matches the checkbox state.
        prefSettings.edit().putBoolean("autoLocation", activated).apply()
    }

    companion object {
        @JvmField
        val NO_FLAGS = 0
    }
}
