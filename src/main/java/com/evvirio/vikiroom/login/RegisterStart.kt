/*
 * The activity runs the first registration step, collecting an email, a password and a repeated
 * password. It keeps the regex patterns and field references as public members, and the register
 * button listener receives this activity. The layout is inflated through view binding, but its
 * views are found with findViewById, and window insets are applied to the root layout. The locale
 * is chosen in attachBaseContext, and the activity effect is attached in onCreate and detached in
 * finish.
 */
package com.evvirio.vikiroom.login

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.databinding.ActivityRegisterstartBinding
import app.ui.UserPrefs as PrefsStore
import effects.ViewEffects
import app.ui.listeners.DialogClickListener2
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.RegisterButtonListener
import app.listeners.StartNavClickListener
import localization.ConfigContextFactory
import localization.LocaleParser
import app.api.ScreenNavigator

public class RegisterStart : AppCompatActivity() {

    /**
     * Declared as var and set to this again in onCreate, so it always points to this instance.
     */
    var hostActivity: RegisterStart = this

    private val activityRef: RegisterStart get() = hostActivity

    private val screenTag: String = "RegisterStartScreen"

    val emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"

    /**
     * As a full match, this accepts 8 or more characters drawn from letters, digits and the listed
     * punctuation. For example, "abc12345" passes, but "abc 1234" fails because a space is not in
     * the class.
     */
    val passwordPattern = "[A-Za-z\\d#\$%&'()*+,-./:;<=>!?@\\]\\[^_`{|}]{8,}\$"

    private lateinit var registerButton: Button

    lateinit var emailField: EditText

    var email: String = ""

    lateinit var passwordField: EditText

    var password: String = ""

    lateinit var repeatPasswordField: EditText

    var confPassword: String = ""

    /**
     * Uses the same locale wrapping as the other registration screens, so resources load in the
     * stored language.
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

    override fun finish() {
        super.finish()
        ViewEffects.activityEffect.detach(activityRef)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        val binding = ActivityRegisterstartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewEffects.activityEffect.attach(activityRef)
        val dispatcher = onBackPressedDispatcher

        // The !! makes a layout without registerMain fail here at once instead of when insets are
        // applied.
        val registerMain = findViewById<RelativeLayout>(R.id.registerMain)!!

        registerMain.applyInsetsListener()


        val buttonBackRegisterStart = findViewById<ImageButton>(R.id.backHomeButton)
        // The back button gets the back-press dispatcher, so its listener can route through the
        // same path as the system back action.
        buttonBackRegisterStart.setOnClickListener(DialogClickListener2(dispatcher, 2))
        ViewEffects.clickEffect.attachTo(buttonBackRegisterStart)

        registerButton = findViewById<Button>(R.id.registerButtonFloating)
        emailField = findViewById<EditText>(R.id.emailInputField)
        passwordField = findViewById<EditText>(R.id.passwordInputField)
        repeatPasswordField = findViewById<EditText>(R.id.repeatPasswordInputField)

        hostActivity = this

        // Only on API 29 exactly, the email and password fields, together with their descendants,
        // are excluded from autofill.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {

            emailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
            passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
            repeatPasswordField =
                findViewById<EditText>(R.id.repeatPasswordInputField)

        }

        // The listener receives this activity, which gives it access to the input fields and the
        // patterns above.
        registerButton.setOnClickListener(RegisterButtonListener(this, 0))
        ViewEffects.ButtonEffect.attachTo(registerButton)

        val ageRestriction = findViewById<TextView>(R.id.eighteenYearsText)
        ageRestriction.setOnClickListener(StartNavClickListener(this, 0))
        ViewEffects.textEffect.attachTo(ageRestriction)

        // Runs the screen call on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            ScreenNavigator.navigate(hostActivity,screenTag)
        }

    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
