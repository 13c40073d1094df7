/*
 * The login screen activity builds its sign-in views, hands clicks to listener objects, and runs
 * the Google sign-in path. In that path, onCredentialResponse reads a Google ID token credential
 * and passes its fields to signInWithGoogle. signInWithGoogle turns on the loading overlay and
 * enqueues a social signup request, whose reply goes to SocialRegisterCallback; hideProgress turns
 * the overlay off again. The companion functions take the Login instance, so they read its
 * lateinit views and preferences and only work after onCreate has assigned them. One-time
 * analytics flags live in the "Log" preferences file, so each screen log that succeeds is not
 * repeated.
 */
package com.evvirio.vikiroom.login

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.autofill.AutofillManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.ConfigurationCompat
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import app.api.ScreenNavigator
import app.api2.MainApi
import app.chat.menu.LanguageMenu
import app.chat.menu.LanguageMenuListener
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.listeners.DispatchClickListener
import app.listeners.LoginLongClickListener
import app.listeners.LoginNavClickListener
import app.listeners.MultiClickListener
import app.listeners.NoOpBackPressedCallback
import app.listeners.GoogleProfileFetchCallback
import app.listeners.ProfileOptionClickListener
import app.listeners.RestoreAccountClickListener
import app.listeners.SocialRegisterCallback
import app.listeners.TermsCheckListener
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView
import effects.ViewEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import localization.ConfigContextFactory
import localization.LocaleParser
import app.ui.UserPrefs
import java.nio.charset.StandardCharsets
import java.util.Random

class Login : AppCompatActivity() {
    private val screenTag: String = "LoginScreen"
    private val logTag: String = "LoginScreen"
    /**
     * The three preference handles are assigned in onCreate; reading them earlier, for example
     * through getPrefUser, throws UninitializedPropertyAccessException.
     */
    internal lateinit var prefEdit: SharedPreferences
    internal lateinit var prefSettings: SharedPreferences
    internal lateinit var prefUser: SharedPreferences
    private lateinit var terms: MaterialTextView
    private lateinit var google: MaterialButton
    private lateinit var registration: MaterialButton
    private lateinit var progressBarHolder: FrameLayout
    private lateinit var inAnimation: AlphaAnimation
    private lateinit var outAnimation: AlphaAnimation
    private lateinit var imageMain: CircleImageView
    private lateinit var imageLanguage: ImageView
    private lateinit var login: MaterialTextView
    private lateinit var loginNew: MaterialTextView

    private val loginActivity: Login = this

    @JvmField
    val activityContext: Login = this

    // Applies the saved app language to the base context
    override fun attachBaseContext(newBase: Context) {
        // This runs before onCreate, so every resource lookup in the activity uses the stored
        // language; the parsed locale is passed for both locale arguments, and recreate() later in
        // onCreate brings execution back here.
        val locale = LocaleParser.parse(UserPrefs.getLanguage(newBase))
        super.attachBaseContext(
            ContextWrapper(
                ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
            )
        )
    }

    override fun finish() {
        // The exit transition is applied right after super.finish(), so it takes effect on every
        // finish of this screen.
        super.finish()
        ViewEffects.exitTransition.applyExit(loginActivity)
    }

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun showRestoreAccountSheet(
            login: Login,
            id: String,
            context: Login
        ) {
            // The restore sheet is built on the context argument, while strings, colors and theme
            // come from login; both are handed on to the two listeners.
            val bottomSheetDialog = BottomSheetDialog(context)
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_restore_account)
            Log.d("TagLog-LoginActivity", "createRestoreAccount: start")

            val restore = bottomSheetDialog.findViewById<MaterialButton>(R.id.restore)
            val termsRestore = bottomSheetDialog.findViewById<MaterialTextView>(R.id.termsRestore)
            val checkBoxRestore = bottomSheetDialog.findViewById<CheckBox>(R.id.checkBoxRestore)
            val progressBar = bottomSheetDialog.findViewById<ProgressBar>(R.id.progressEditProfile)

            val terms =
                " <a href='https://app.example/policy.htm'>${login.resources.getString(R.string.privacy_notice)}</a> "
            // All four views must be found in the sheet layout; if any is missing, no listeners
            // are set and the sheet is never shown.
            if (termsRestore != null &&
                checkBoxRestore != null &&
                restore != null &&
                progressBar != null) {
                restore.setBackgroundColor(login.resources.getColor(R.color.secondary, login.theme))
                // The restore button starts disabled and tinted with the secondary color; the
                // checkbox listener is given the button, so that listener is where its state can
                // change.
                restore.isEnabled = false
                checkBoxRestore.setOnCheckedChangeListener(TermsCheckListener(context,restore, login))
                // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is
                // needed for taps on that span to open it.
                termsRestore.text = Html.fromHtml(terms)
                termsRestore.movementMethod = LinkMovementMethod.getInstance()
                restore.setOnClickListener(
                    RestoreAccountClickListener(
                        checkBoxRestore, login,
                        bottomSheetDialog, restore, progressBar, id, context
                    )
                )
                bottomSheetDialog.show()
            }
        }

        @JvmStatic
        fun contextOf(login: Login) = login.activityContext

        // Get the login profile
        @JvmStatic
        fun loadProfile(
            login: Login,
            id: String,
            idToken: String
        ) {
            Log.d("TagLog-LoginActivity", "getProfile: id = $id")
            // The request carries the profile id, the current app language and a bearer header
            // built from the "token" key in the "User" preferences; if no token is stored, the
            // header is just "Bearer ".
            val call = MainApi.instance.getProfileDetails(
                id,
                UserPrefs.getLanguage(login.activityContext),
                "4.1.0",
                "application/json",
                "Bearer ${login.getPrefUser().getString("token", "")}"
            )

            // enqueue sends the call asynchronously; the reply is handled by
            // GoogleProfileFetchCallback, which also receives the id and the ID token.
            call.enqueue(GoogleProfileFetchCallback(login, id, idToken))
        }

        @JvmStatic
        fun onCredentialResponse(
            login: Login,
            result: GetCredentialResponse
        ) {
            // Only a CustomCredential of the Google ID token type moves on to sign-in; other
            // credentials and parse failures are only logged, and the loading overlay is never
            // turned on for them.
            when (val credential = result.credential) {
                is CustomCredential -> {
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        try {
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data) // parses the credential data
                            val lastName = googleIdTokenCredential.familyName
                            val token = googleIdTokenCredential.idToken
                            val email = googleIdTokenCredential.id
                            val name = googleIdTokenCredential.displayName
                            Log.d(login.logTag, "google: $lastName")
                            Log.d(login.logTag, "google: $email")
                            Log.d(login.logTag, "google: $name")
                            // The ID token is passed as the expected argument, and the credential
                            // id is passed as the email; a null family name or display name
                            // becomes an empty string.
                            login.signInWithGoogle(token, lastName ?: "", email, name ?: "")
                        } catch (e: GoogleIdTokenParsingException) {
                            Log.e(login.logTag, "Received an invalid google id token response", e)
                        }
                    } else {
                        Log.e(login.logTag, "Unexpected type of credential")
                    }
                }

                else -> {
                    Log.e(login.logTag, "Unexpected type of credential")
                }
            }
        }

        @JvmStatic
        fun hideProgress(login: Login) {
            // Fades the overlay out and enables the Google, login and registration buttons again.
            login.setLoading(false)
        }

        @JvmStatic
        fun generateRandomString(): String {
            // Thirty bytes from java.util.Random are decoded as UTF-8; byte sequences that are not
            // valid UTF-8 get replacement characters, so the string's length can differ from 30.
            val bytes = ByteArray(30)
            Random().nextBytes(bytes)
            return String(bytes, StandardCharsets.UTF_8)
        }

        @JvmStatic
        fun setButtonLoading(button: MaterialButton, bar: ProgressBar, loading: Boolean) {
            // Exactly one of the two views is visible at a time; GONE also removes the hidden one
            // from layout.
            if (loading) {
                button.visibility = View.GONE
                bar.visibility = View.VISIBLE
            } else {
                button.visibility = View.VISIBLE
                bar.visibility = View.GONE
            }
        }
    }

    //Sets the initial values for the screen
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        getSharedPreferences("IntroScreen", MODE_PRIVATE)
        //Disables autofill services on Android 10
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            val afm = activityContext.getSystemService(AutofillManager::class.java)
            afm!!.disableAutofillServices()
        }
        val profileId = UserPrefs.getId(activityContext)
        val event = Bundle()
        // The profile id is added to the event only when a non-empty id is stored.
        if (profileId.isNotEmpty()) event.putString("profile_id", profileId)
        event.putString("screen", "login")
        FirebaseAnalytics.getInstance(activityContext).a(event, "custom_screen_view")
        // If the launching intent has no "loginBack" extra, this defaults to true, and the value
        // is handed to the back callback registered next.
        val loginBack = intent.getBooleanExtra("loginBack", true)
        Log.d("TagLog-LoginActivity", "Enabled: $loginBack")
        val callback = NoOpBackPressedCallback(loginBack)
        onBackPressedDispatcher.addCallback(callback)
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_login)
        ViewEffects.enterTransition.applyEnter(loginActivity)

        //Initializes the app's preferences
        prefEdit = getSharedPreferences("Edit", MODE_PRIVATE)
        prefSettings = getSharedPreferences("Settings", MODE_PRIVATE)
        prefUser = getSharedPreferences("User", MODE_PRIVATE)
        getSharedPreferences("Interested", MODE_PRIVATE)

        //The different views
        terms = findViewById(R.id.terms)
        google = findViewById(R.id.google)
        registration = findViewById(R.id.btn_registration)
        imageLanguage = findViewById(R.id.image_language)
        imageMain = findViewById(R.id.imageMain)
        loginNew = findViewById(R.id.btnLoginNew)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        scrollView.applyInsetsListener()
        login =  findViewById(R.id.login)
        // The login text starts hidden; it shares its click handler type and argument with
        // loginNew.
        login.visibility = View.GONE //Making it invisible
        progressBarHolder = findViewById(R.id.progressBarHolder)
        imageMain.setOnLongClickListener(LoginLongClickListener())

        loginNew.setOnClickListener(LoginNavClickListener(this, 0))

        login.setOnClickListener(LoginNavClickListener(this, 0))
        ViewEffects.textEffect.attach(login)
        registration.setOnClickListener(
            ProfileOptionClickListener(this, 0)
        )
        ViewEffects.buttonEffect.attach(registration)
        val info = packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
        //to get the client id
        val clientId =
            info.metaData.get("CLIENT_ID_FIREBASE").toString()

        google.setOnClickListener(
            DispatchClickListener(0,clientId, this)
        )
        ViewEffects.buttonEffect.attach(google)
        val googleRegister = resources.getString(R.string.google_register)
        val termsOfService = resources.getString(R.string.terms_of_service)
        val byText = resources.getString(R.string.by_using_viki)
        val privacy = resources.getString(R.string.privacy_policy)
        // Both links are wrapped around localized strings, so the terms sentence follows the
        // language chosen in attachBaseContext.
        val termsHtml =
            "$googleRegister <a href='https://app.example/tos.html'>$termsOfService</a> $byText <a href='https://app.example/policy.htm'>$privacy</a>"

        termsHtml.let{ terms.text = Html.fromHtml(it)}
        terms.movementMethod = LinkMovementMethod.getInstance()

        // Logs the screen once, then applies the system language if it is supported
        if (!activityContext.getSharedPreferences("Log", MODE_PRIVATE).getBoolean("loginScreen", false)) {
            val screenLogged = CoroutineScope(Dispatchers.IO).async {
                ScreenNavigator.logScreen(activityContext, screenTag)
            }
            CoroutineScope(Dispatchers.Main).launch {
                if (screenLogged.await()) {
                    val context = activityContext
                    context.getSharedPreferences("Log", MODE_PRIVATE).edit().putBoolean("loginScreen", true).apply()
                    // Resources.getSystem() gives the device locale, not the one set in
                    // attachBaseContext; if no locale is returned, "en" is used.
                    val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
                    val language = locale?.language ?: "en"
                    // For example, a device set to "fr" stores "fr" as languageGlobal and
                    // recreates the activity, while "ja" matches no branch, so nothing is stored
                    // and the screen stays as it is.
                    when (language) {
                        "de", "en", "es", "fr", "it", "pt", "ru" -> {
                            context.getSharedPreferences("Settings", MODE_PRIVATE).edit()
                                .putString("languageGlobal", language).apply()
                            recreate()
                        }
                    }
                }
            }
        }

        // The popup is anchored to the language icon and stored on languageMenu, which is also the
        // object the icon's MultiClickListener receives.
        fun setUpLanguageMenu(languageMenu: LanguageMenu) {
            val popupMenu = PopupMenu(
                activityContext,
                imageLanguage
            )
            popupMenu.menuInflater.inflate(R.menu.menu_languages, popupMenu.menu)
            val menuItemClickListener = LanguageMenuListener(
                activityContext,
                languageMenu
            )
            popupMenu.setOnMenuItemClickListener(menuItemClickListener)
            languageMenu.popupMenu = popupMenu
        }
        val languageMenu = LanguageMenu(this)
        setUpLanguageMenu(languageMenu)
        imageLanguage.setOnClickListener(MultiClickListener(languageMenu, 0))
        ViewEffects.iconEffect.attach(imageLanguage)
        val sdk = Build.VERSION.SDK_INT
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is skipped
        // on older devices; it is made on every onCreate, with request code 0.
        if (sdk >= 33)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)

    }

    fun getLoginView() = login
    fun getPrefSettings() = prefSettings
    fun getPrefUser() = prefUser

    //Loading animation
    internal fun setLoading(value: Boolean) {

        // While loading, only the Google, login and registration buttons are disabled; loginNew
        // and the language icon stay active.
        if (value) {
            //disable other features of the screen so long the user waits
            google.isEnabled = false
            login.isEnabled = false
            registration.isEnabled = false

            //Fades in the progress overlay
            inAnimation = AlphaAnimation(0f, 1f)
            // The overlay fades from transparent to opaque over 200 ms; the fade-out below
            // reverses this with the same duration.
            inAnimation.duration = 200
            progressBarHolder.animation = inAnimation
            progressBarHolder.visibility = View.VISIBLE
        } else {
            //Fades out the progress overlay
            outAnimation = AlphaAnimation(1f, 0f)
            outAnimation.duration = 200
            progressBarHolder.animation = outAnimation
            progressBarHolder.visibility = View.GONE

            //Puts the other features back
            google.isEnabled = true
            login.isEnabled = true
            registration.isEnabled = true
        }
    }
    //Signs up with the data of the chosen Google account
    fun signInWithGoogle(expected:String,lastName:String ,email: String, name: String) {
        // The overlay goes on first, and the request is enqueued last, so the buttons stay
        // disabled until SocialRegisterCallback or hideProgress turns loading off.
        setLoading(true)

        val event = Bundle()
        event.putString("profile_id", expected)
        event.putString("screen", "google_account_chosen")
        FirebaseAnalytics.getInstance(activityContext).a(event, "custom_screen_view")

        // If no FCM token has been stored, an empty string is sent to the signup call.
        val fcmToken = getSharedPreferences("Fcm", MODE_PRIVATE).getString("fcmtoken", "")
        var response = MainApi.instance.socialSignup(
            expected, email, name, "google",fcmToken ?: "","4.1.0"
        )
        val logBtnGoogle = activityContext.getSharedPreferences("Log", MODE_PRIVATE).getBoolean("googleBtn", false)
        // This uses the same one-time logging as onCreate, but with the "googleBtn" flag, and the
        // flag is written from the IO scope instead of Main.
        if (!logBtnGoogle) {
            val googleBtnLogged = CoroutineScope(Dispatchers.IO).async {
                ScreenNavigator.logScreen(activityContext, "googleBtn")
            }
            CoroutineScope(Dispatchers.IO).launch {
                if (googleBtnLogged.await()) {
                    activityContext.getSharedPreferences("Log", MODE_PRIVATE).edit()
                        .putBoolean("googleBtn", true).apply()
                }
            }
        }
        response.enqueue(
            SocialRegisterCallback(this, name, lastName, email)
        )
    }
}
