/*
 * Finishes a registration flow: it reads a user profile and auth data from the launching intent,
 * and only when a password extra and both objects are present does it wire up the screen. In that
 * case it copies profile fields into the "User", "Edit" and "Settings" preference files and shows
 * a summary line of name, age and sex plus the email. The age comes from the date picker's current
 * value through calculateAge. The activity registers itself with ViewEffects.activityEffects in
 * onCreate and unregisters in finish, then starts a background call to ScreenNavigator.navigate.
 */
package com.evvirio.vikiroom.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.api.ScreenNavigator
import app.encoding.CoroutineLauncher
import app.facephoto.enableEdgeToEdge
import app.listeners.AgeDateChangedListener
import app.listeners.ClassAuthExtractor
import app.listeners.ClassUserExtractor
import app.listeners.ClickActionListener
import app.listeners.ClickDispatchListener
import app.listeners.ClickRouteListener
import app.ui.UserPrefs as PrefsStore
import app.ui.UserProfile
import auth.AuthData
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import effects.ViewEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import localization.ConfigContextFactory
import localization.LocaleParser
import strings.TextFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

class RegisterAgeEnd : AppCompatActivity() {
    lateinit var ageSelectionPicker: DatePicker
    /**
     * Assigned only inside the guarded branch of onCreate, so getUserPrefs throws if that branch
     * was skipped.
     */
    lateinit var prefUser: SharedPreferences
    lateinit var endOfReg: MaterialButton
    lateinit var changeInfo: MaterialButton
    lateinit var prefSettings: SharedPreferences
    lateinit var prefEdit: SharedPreferences
    lateinit var progressBar: ProgressBar
    lateinit var mainInfo: MaterialTextView
    lateinit var emailInfo: MaterialTextView

    val logTag = "RegisterAgeEndScreen"
    val contextRef = this
    val activityRef = this

    var pendingAge: Int = 0

    var user: UserProfile? = null
    var auth: AuthData? = null

    companion object {
        const val ZERO = 0

        /**
         * Takes a zero-based month, as DatePicker and Calendar use, and returns whole years. For
         * example, with today's month 3 day 10 and a birth month 3 day 15 twenty years back, the
         * year difference of 20 drops to 19.
         */
        fun calculateAge(y: Int, m: Int, d: Int): Int {
            val dobCalendar = Calendar.getInstance()
            val nowCalendar = Calendar.getInstance()

            // This is Calendar.set(year, month, day); the time of day stays from "now", but only
            // date fields are compared.
            dobCalendar[y, m] = d
            var age = nowCalendar[Calendar.YEAR] - dobCalendar[Calendar.YEAR]

            // && binds tighter than ||, so this reads as an earlier month, or the same month with
            // an earlier day.
            if (nowCalendar[Calendar.MONTH] < dobCalendar[Calendar.MONTH] ||
                nowCalendar.get(Calendar.MONTH) == dobCalendar.get(Calendar.MONTH) &&
                nowCalendar.get(Calendar.DAY_OF_MONTH) < dobCalendar.get(Calendar.DAY_OF_MONTH)
            ) {
                age--
            }

            // A birth date in the future would give a negative age, which is clamped to 0.
            if (age < ZERO) {
                age = ZERO
            }

            return age
        }
    }

    override fun finish() {
        super.finish()
        ViewEffects.activityEffects.unregister(activityRef)
    }

    /**
     * Runs before onCreate, so every resource this activity loads resolves with the stored
     * language's locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(lang)
        val context = ConfigContextFactory.create(newBase, locale, locale)
        super.attachBaseContext(ContextWrapper(context))
    }

    fun getUserPrefs(): SharedPreferences = prefUser

    @SuppressLint("SimpleDateFormat")
    val dateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd-yyyy")

    var firstName: String = ""
    var lastName: String = ""
    var sex: String = ""
    var email: String = ""

    /**
     * Builds "first last, age" and hands it, the comma separator and the sex word to
     * TextFormatter. Only "m" maps to "male"; any other value, including empty, gives "female".
     * The space is added only when there is a last name.
     */
    fun displayAge(age: Int) {
        val sx    = if (sex == "m") "male" else "female"
        val comma = ", "
        val space = if (lastName.isEmpty()) "" else " "
        val line1 = TextFormatter.format(
            StringBuilder().append(firstName).append(space).append(lastName).append(comma).append(age),
            comma,
            sx
        )
        mainInfo.text  = line1
        emailInfo.text = email
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_age_end)
        ViewEffects.activityEffects.register(activityRef)

        val intent = intent
        // On API 33 and above the extractor is used; older versions fall back to the deprecated
        // getSerializableExtra, where as? turns a missing or mismatched extra into null.
        user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ClassUserExtractor.extract(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("classUser") as? UserProfile
        }
        auth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ClassAuthExtractor.extract(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("classAuth") as? AuthData
        }

        // If any of the three is missing, no view is bound and the lateinit fields stay unset, so
        // displayAge or getUserPrefs would throw.
        if (intent.getStringExtra("password") != null && user != null && auth != null) {
            findViewById<ImageButton>(R.id.buttSettings).apply {
                setOnClickListener(ClickActionListener(contextRef, 0))
                ViewEffects.pressEffect.bind(this)
            }

            ageSelectionPicker = findViewById(R.id.agePicker)
            progressBar   = findViewById(R.id.progressBarReg)
            mainInfo      = findViewById(R.id.textMain)
            emailInfo     = findViewById(R.id.textEmail)
            changeInfo    = findViewById(R.id.fixInfo)
            progressBar.visibility = View.GONE
            prefEdit      = getSharedPreferences("Edit", MODE_PRIVATE)
            prefSettings  = getSharedPreferences("Settings", MODE_PRIVATE)
            prefUser      = getSharedPreferences("User", MODE_PRIVATE)
            getSharedPreferences("Interested", MODE_PRIVATE)

            endOfReg = findViewById<MaterialButton>(R.id.endOfReg).apply {
                setOnClickListener(ClickRouteListener(contextRef, 0))
                ViewEffects.ButtonEffect.attachTo(this)
            }
            changeInfo.setOnClickListener(ClickDispatchListener(contextRef, 0))

            // Store the registration data in the local preferences
            getUserPrefs().edit().putString("dateOfBirth", user?.dateOfBirth).apply()
            user?.let { PrefsStore.setDate(contextRef, it.dateOfBirth) }
            // Each field is a separate asynchronous apply; a null value passed to putString
            // removes that key instead of storing it.
            getUserPrefs().edit().putString("name", user?.name).apply()
            getUserPrefs().edit().putString("secondName", user?.secondName).apply()
            getUserPrefs().edit().putString("email", user?.email).apply()
            // The premium flag is stored as the string "false", not as a boolean.
            getUserPrefs().edit().putString("prem", "false").apply()

            getUserPrefs().edit().putString("phoneNumber", user?.phoneNumber).apply()
            // Description and sex go to the "Edit" file and the preferred sex to "Settings", not
            // to "User".
            prefEdit.edit().putString("description", user?.description).apply()
            prefEdit.edit().putString("sex", user?.sex).apply()
            prefSettings.edit().putString("preferSex", user?.preferSex).apply()

            // Empty fallbacks keep displayAge from working with nulls.
            firstName = user?.name ?: ""
            lastName  = user?.secondName ?: ""
            sex       = user?.sex ?: ""
            email     = user?.email ?: ""

            // The first summary uses whatever date the picker holds now; later changes reach the
            // activity through AgeDateChangedListener.
            ageSelectionPicker.setOnDateChangedListener(AgeDateChangedListener(contextRef))
            val y = ageSelectionPicker.year
            val m = ageSelectionPicker.month
            val d = ageSelectionPicker.dayOfMonth
            displayAge(calculateAge(y, m, d))

            // A new IO scope is created here, not tied to the activity's lifecycle, and the log
            // tag is passed along with the activity.
            CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                ScreenNavigator.navigate(contextRef, logTag)
            }
        }
    }
}
