/*
 * Runs the login screen. onCreate inflates the layout, binds the email, password, button and
 * progress views, wires the click listeners and reports the screen once through ScreenNavigator.
 * loginAction hashes the password and hands it to loginUser, which shows the loading overlay,
 * awaits AuthRequestCoroutine on the IO dispatcher, stores the returned token and id, and then
 * branches on success, message and verified. A verified success records profile-setting flags in
 * the "Edit" preferences and enqueues a profile request whose ProfileFetchCallback receives this
 * activity, while failures show a toast or a bottom sheet and hide the overlay through setLoading.
 * attachBaseContext wraps the base context in a configuration built from the stored language.
 */
package com.evvirio.vikiroom.login

import com.evvirio.vikiroom.R
import security.PasswordHasher
import localization.ConfigContextFactory
import localization.LocaleParser
import effects.ViewEffects
import app.api.ScreenNavigator
import app.api2.MainApi
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.listeners.ActionClickListener
import app.listeners.AuthRequestCoroutine
import app.listeners.ProfileFetchCallback
import app.ui.AlertToasts
import app.ui.ButtonEnabledListener
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs
import app.ui.VerifyClickListener
import app.ui.listeners.DialogClickListener2
import androidx.appcompat.app.AppCompatActivity

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.text.Layout
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AlignmentSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class Auth : AppCompatActivity() {

    private val TAG = "AuthScreen"
    private val self: Auth get() = this
    internal val context: Context get() = this

    private lateinit var loginButton: MaterialButton
    private lateinit var emailField: TextInputEditText
    private lateinit var passwordField: TextInputEditText
    /**
     * These accessors expose the lateinit fields at internal visibility, and reading them before
     * onCreate binds the views throws UninitializedPropertyAccessException.
     */
    internal val email get() = emailField
    internal val password get() = passwordField
    private lateinit var progressBarHolder: FrameLayout

    /**
     * Both animations are recreated on every setLoading call and only read there.
     */
    private lateinit var inAnimation: AlphaAnimation
    private lateinit var outAnimation: AlphaAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the edge-to-edge setup is already
        // applied when the layout is inflated.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.status_failed)
        ViewEffects.activity.attach(self)
        loginButton = findViewById(R.id.account_button)
        emailField = findViewById(R.id.email)
        passwordField = findViewById(R.id.password)
        progressBarHolder = findViewById(R.id.progressBarHolder)
        val dispatcher = onBackPressedDispatcher
        val main = findViewById<RelativeLayout>(R.id.main)
        applyInsetsListener(main)
        val backButton = findViewById<ImageButton>(R.id.backbtn)
        backButton.setOnClickListener(
            DialogClickListener2(
                dispatcher,
                2
            )
        )
        ViewEffects.icons.attach(backButton)
        // Only on API level 29 are both fields and their descendants excluded from autofill; every
        // other level keeps the default behavior.
        if (Build.VERSION.SDK_INT == 29) {
            emailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
            passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }
        loginButton.setOnClickListener(
            ActionClickListener(
                this,
                0
            )
        )
        ViewEffects.button.attachTo(loginButton)
        // Report this screen once; remember it only when the report succeeded
        if (!getSharedPreferences("Log", 0).getBoolean("authScreen", false)) run{
            // A false result from the report leaves authScreen unset, so the report is attempted
            // again on the next onCreate.
            val job = CoroutineScope(Dispatchers.IO).async {
                ScreenNavigator.show(context, TAG)
            }
            CoroutineScope(Dispatchers.IO).launch {
                job.await().let { result ->
                    if (result) {
                        context.getSharedPreferences("Log", 0).apply {
                            edit().putBoolean("authScreen", true).apply()
                        }
                    }
                }
            }
        }
    }

    /**
     * loginUser forwards its password argument unchanged to AuthRequestCoroutine, so callers that
     * go straight to loginUser must pass an already hashed value.
     */
    suspend fun loginAction(self: Auth, email: String, password: String) {
        val hashedPassword = PasswordHasher.hash(password)
        loginUser(self, email, hashedPassword, self.context)
    }

    /**
     * Calls setLoading and builds dialogs both before and after the awaited request, so it has to
     * resume on the main thread, where Android requires view changes to happen.
     */
    suspend fun loginUser(self: Auth, email: String, password: String, context: Context) {
        self.setLoading(true)
        // async followed directly by await suspends until the request finishes on IO. A null
        // response takes the final else branch, which hides the loader and shows the fivehundred
        // toast.
        val response = CoroutineScope(Dispatchers.IO).async {
            AuthRequestCoroutine(email, password, self).authenticate()
        }.await()
        val preloadedToken: String?

        if (response != null) {
            preloadedToken = response.token
            // The token and id are saved before success is checked, so a failed login still
            // overwrites any stored values; a null value is saved as an empty string.
            PrefsStore.setToken(context, preloadedToken ?: "")
            val preloadedId = response.id
            PrefsStore.setId(context, preloadedId ?: "")

            // The reaction is chosen by exact message text. A message that matches no case shows
            // nothing, and setLoading(false) runs after every case.
            if (response.success == false) {
                when (response.message) {
                    "Invalid Credentials" -> {
                        AlertToasts.ToastMaker.showToastWithVibration(context, R.string.invalidCredentials)
                    }
                    "Your account has been banned" -> {
                        SheetDialogs.showMessage(context, context.resources.getString(R.string.accountBanned))
                    }
                    "You can still restore your account" -> {
                        val authToken = "Bearer " + preloadedToken
                        val dialog = BottomSheetDialog(context)
                        dialog.setContentView(R.layout.sheet_restore_account)
                        Log.d("TagLog-BasicBottomSheets", "createRestoreAccount: start")
                        val restoreAccountButton: MaterialButton? = dialog.findViewById(R.id.restore_account_button)
                        val description: MaterialTextView? = dialog.findViewById(R.id.description)
                        val agreementCheckBox: CheckBox? = dialog.findViewById(R.id.restore_agreement_check)
                        val progressBarHolder: ProgressBar? = dialog.findViewById(R.id.ProgressBar)
                        val join1 = " <a href='https://www.site.example/policy.htm'>"
                        val string = context.resources.getString(R.string.agreement2)
                        val htmlContent = join1 + string + "</a> "
                        // The sheet is shown only when all four views are found; if any one is
                        // missing, nothing is displayed and no error is raised.
                        if (description != null && agreementCheckBox != null && restoreAccountButton != null && progressBarHolder != null) {
                            // The restore button starts disabled and colored off_button; the
                            // checkbox listener is given the button and the context to work with.
                            restoreAccountButton.setBackgroundColor(context.resources.getColor(R.color.off_button, context.theme))
                            restoreAccountButton.isEnabled = false
                            agreementCheckBox.setOnCheckedChangeListener(
                                ButtonEnabledListener(
                                    restoreAccountButton,
                                    context
                                )
                            )
                            // The description is the agreement2 string wrapped in an anchor, and
                            // LinkMovementMethod makes that link respond to taps.
                            description.text = Html.fromHtml(htmlContent)
                            description.movementMethod = LinkMovementMethod.getInstance()
                            // The listener gets the Bearer token from this response's
                            // preloadedToken rather than the stored one, along with the checkbox,
                            // dialog, button and progress bar.
                            restoreAccountButton.setOnClickListener(
                                VerifyClickListener(
                                    agreementCheckBox,
                                    context,
                                    dialog,
                                    restoreAccountButton,
                                    progressBarHolder,
                                    authToken,
                                )
                            )
                            dialog.show()
                        }
                    }
                }
                self.setLoading(false)
            }

            // verified true and verified false are checked separately. The verified-true path
            // never calls setLoading(false) here, and a null verified takes neither branch.
            if (response.success == true) {
                if (response.verified == true) {
                    val settings = response.settings
                    if (settings != null) {
                        for (setting in settings) {
                            if (setting.name == "country") {
                                // A null value or "" gives a length of 0 and sets defaultLocation
                                // true, while a non-empty value such as "DE" sets it false.
                                val isDefault = (setting.value?.length ?: 0) == 0
                                context.getSharedPreferences("Edit", 0).edit().putBoolean("defaultLocation", isDefault).apply()
                            }
                            if (setting.name == "photo") {
                                // The photo is treated as default when its value is null, empty or
                                // equals the bundled default path, like the country check.
                                val isDefault =
                                    setting.value.isNullOrEmpty() || setting.value == "default_photo/default_profile_photo.jpg"
                                context.getSharedPreferences("Edit", 0).edit().putBoolean("defaultPhoto", isDefault).apply()
                            }
                        }
                    }
                    // Without an id no profile request is made, although the settings flags above
                    // are still written.
                    if (preloadedId != null) {
                        context.getSharedPreferences("Settings",0).edit().putString("loginWith", "Vikiroom").apply()
                        val userPrefs = self.getSharedPreferences("User", Context.MODE_PRIVATE)
                        val settings = self.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                        val edit = self.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                        Log.d("TagLog-AuthActivity", "getProfile: id = $preloadedId")
                        // The header uses the token entry in the "User" preferences, which
                        // defaults to an empty string, rather than preloadedToken.
                        val auth: String = (
                            "Bearer " + userPrefs.getString("token", "")
                        )
                        val language: String = PrefsStore.getLanguage(self.context)
                        val call = MainApi.instance.getProfileDetails(
                                preloadedId,
                                language,
                                "4.1.0",
                                "application/json",
                                auth
                            )
                        val getProfileDetails = ProfileFetchCallback(
                            self,
                            userPrefs,
                            preloadedId,
                            email,
                            edit,
                            settings,
                            context,
                        )
                        // ProfileFetchCallback receives the activity, the email and the three
                        // preference stores, and handles the profile response once it arrives.
                        call.enqueue(getProfileDetails)
                        Log.d("TagLog-AuthActivity", "Authorization: successfully")
                    }
                }
                if (response.verified == false) {
                    self.setLoading(false)
                    val message: String = self.getString(R.string.accountNotVerified)
                    val spannableString = SpannableString(message)
                    val alignCenter = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                    spannableString.setSpan(alignCenter, 0, message.length - 1, 18)
                    val vibratorService: Vibrator?
                    vibratorService = context.getSystemService(Vibrator::class.java)
                    // The toast is shown inside apply, so when no Vibrator service is returned,
                    // neither the vibration nor the not-verified message appears.
                    vibratorService?.apply {
                        val vibrationEffect =
                            VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE)
                        vibrate(vibrationEffect)
                        val toast = Toast.makeText(context, spannableString, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }
        else {
            self.setLoading(false)
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.fivehundred)
        }
    }

    override fun finish() {
        super.finish()
        // Detaching after super.finish pairs with the attach in onCreate.
        ViewEffects.activity.detach(self)
    }

    /**
     * Each call builds a fresh 200 ms fade. Showing the overlay disables the login button first,
     * and hiding it re-enables the button last, so the button stays disabled for as long as the
     * overlay is visible.
     */
    internal fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            loginButton.isEnabled = false
            inAnimation = AlphaAnimation(0f, 1f)
            inAnimation.duration = 200
            progressBarHolder.animation = inAnimation
            progressBarHolder.visibility = View.VISIBLE
        } else {
            outAnimation = AlphaAnimation(1f, 0f)
            outAnimation.duration = 200
            progressBarHolder.animation = outAnimation
            progressBarHolder.visibility = View.GONE
            loginButton.isEnabled = true
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Reads the language from newBase because the activity's own resources are not ready yet;
        // the parsed value is passed as both locale arguments, and the resulting context is
        // wrapped before super receives it.
        val language = PrefsStore.getLanguage(newBase)
        val languageParser = LocaleParser.parse(language)
        val config2 =
            ConfigContextFactory.create(
                newBase,
                languageParser,
                languageParser,
                "createConfigurationContext(...)"
            )
        val context: Context = ContextWrapper(config2)
        super.attachBaseContext(context)
    }
}
