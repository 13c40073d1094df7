/*
 * Runs the second registration step, where the user confirms first and last name, picks a gender,
 * sets a birth date and may upload a profile photo. The activity fills its state from the
 * launching intent. That intent carries a user profile and an auth answer, whose country and photo
 * fields set the default flags. On the email route it also carries a hashed password, which starts
 * an authentication call when no auth answer came. Picked photos go to the uploader and to
 * PostAuthApi, and a returned URL is shown and stored in preferences. Clicks are handed to
 * listener classes that receive this activity, so its public fields are shared with them.
 */
package com.evvirio.vikiroom.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.ScreenNavigator
import buttons.ButtonStateHelper
import app.common.ImageLoaders
import effects.ViewEffects
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.listeners.AuthRequestCoroutine
import app.listeners.ClassAuthExtractor
import app.listeners.ClassUserExtractor
import app.listeners.RegisterActionClickListener
import app.listeners.ShowFaceCardLauncher as RegisterBaseTaskA
import app.listeners.HideFaceCardLauncher as RegisterBaseTaskB
import localization.ConfigContextFactory
import localization.LocaleParser
import app.login.photo.PostAuthApi
import auth.AuthData
import app.premium.FemaleSelectListener
import app.premium.MaleSelectListener
import steps.StepIndicator
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.UserProfile
import app.ui.listeners.DialogClickListener2
import app.upload.PhotoUploader
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.mlkit.vision.common.InputImage
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.channels.ContextActionClickListener
import com.evvirio.vikiroom.messaging.channels.RegisterNextClickListener
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Views and registration state sit in public fields so the listener classes given this activity
 * can read and change them; the lateinit views are assigned in onCreate, so reading them earlier
 * throws.
 */
class RegisterBase : AppCompatActivity() {
    lateinit var genderContinueButton: MaterialButton
    private lateinit var circleImage: CircleImageView
    private val screenTag = "RegisterBasicInfoScreen"

    lateinit var prefUser: SharedPreferences
    lateinit var prefSettings: SharedPreferences
    lateinit var prefEdit: SharedPreferences
    lateinit var name: TextView
    lateinit var secondName: TextView
    /**
     * Refers to the activity itself, so every baseContext in this class, the nested tasks
     * included, means the activity and not the context passed to attachBaseContext.
     */
    private val baseContext: RegisterBase = this
    /**
     * Both flags start true and turn false once the auth answer or an upload shows a photo or a
     * country; onCreate and onActivityResult mirror them into the Edit preferences.
     */
    var defaultPhoto = true
    var defaultLocation = true
    /**
     * Read from the intent in onCreate; its userId is used as the email on the email route.
     */
    var classUser: UserProfile? = null
    var nameStr: String = ""
    val context: Context get() = this

    val activity: RegisterBase = this
    @SuppressLint("SimpleDateFormat")
    private var currentDate = SimpleDateFormat("MM-dd-yyyy")

    // Obtenemos referencia al input de fecha
    lateinit var ageSelectionPicker: DatePicker

    lateinit var cardDetection: MaterialCardView
    lateinit var femaleSelectionButton: Button
    lateinit var maleSelectionButton: Button
    lateinit var textDetection: MaterialTextView
    lateinit var progressBarContinue: ProgressBar
    var auth: AuthData? = null
    var password: String? = ""
    private var userName: String? = ""
    private var userSecondName: String? = ""
    var flagValue: Boolean? = null
    var birthDate: String? = null
    var intValue: Int = 0
    companion object {
        /**
         * Passed as the second argument when the face detection card listener is built.
         */
        const val baseValue = 0
        private const val PREFS_LOG_KEY = "Log"
        /**
         * Stored in the Log preferences once ScreenNavigator reports success for this screen.
         */
        private const val PREF_BASIC_REG_SCREEN = "basicRegScreen"
    }
    /**
     * Its step label is shown from onCreate.
     */
    private val detectionHelper = StepIndicator("2 / 2")

    private val uploader = PhotoUploader()

    /**
     * Runs before onCreate, so the stored language is in place before any layout or string is
     * loaded; the parsed locale is given to the factory for both of its locale arguments.
     */
    override fun attachBaseContext(newBase: Context) {
        val langCode = app.ui.UserPrefs.getLanguage(newBase)
        val locale = LocaleParser.parse(langCode)
        val config = ConfigContextFactory.create(newBase, locale, locale)
        val wrapped = ContextWrapper(config)
        super.attachBaseContext(wrapped)
    }

    /**
     * The activity effect is registered in onCreate and unregistered here, so the two calls must
     * stay paired; the list itself drops the activity when it is destroyed without finish().
     */
    override fun finish() {
        super.finish()
        ViewEffects.activityEffect.unregister(activity)
    }

    /**
     * Opens the image picker with a 768 by 1024 crop and at most 256 KB output; the result comes
     * back to onActivityResult under request code 10, the only code that method handles.
     */
    fun configureImageCompression() {
        ImagePicker.with(this)
            .crop(768f, 1024f)
            .compress(256) // 256KB
            .maxResultSize(768, 1024)
            .start(10)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && data.data != null) {
            val uri: Uri? = data.data
            if (requestCode == 10) {
                try {
                    // fromFilePath throws IOException when the URI cannot be read; the exception
                    // is only printed and the server upload below still runs.
                    val image = uri?.let { InputImage.fromFilePath(baseContext, it) }

                    // The image goes to the uploader together with two launcher objects built on
                    // this activity.
                    image?.let { img -> uploader.upload(img, RegisterBaseTaskA(this), RegisterBaseTaskB(this)) }

                }  catch (e: IOException) {
                    e.printStackTrace()
                }

                // The post runs on the IO dispatcher, and its result is handled on the main thread
                // because that code touches views and shows toasts.
                CoroutineScope(Dispatchers.Main).launch {
                    val photoResult = withContext(Dispatchers.IO) {
                        PostAuthApi.postPhoto(uri, baseContext)
                    }

                    // A null result shows only the generic image error and stops here.
                    if (photoResult == null) {
                        AlertToasts.ToastMaker.showToastWithVibration(baseContext, R.string.all_error_image)
                        return@launch
                    }

                    // On an explicit failure the server message is appended, so an error text T
                    // and message M give "T! #M". This branch does not return, so a failed result
                    // that still has a photoURL is applied below.
                    if (photoResult.success == false) {
                        var all_error_current = baseContext.resources.getString(R.string.all_error_image)
                        all_error_current = "$all_error_current! #${photoResult.message}"
                        val toastMessageText = SpannableString(all_error_current)
                        toastMessageText.setSpan(
                            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            toastMessageText.length -1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        // The vibration and the toast are both inside let, so neither happens when
                        // the vibrator service is unavailable.
                        val v = baseContext.getSystemService(Vibrator::class.java)
                        v?.let {
                            it.vibrate(
                                VibrationEffect.createOneShot(
                                    60,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                            Toast.makeText(baseContext, toastMessageText, Toast.LENGTH_SHORT).show()
                        }

                    }

                    // A non-null URL is shown in the circle image and recorded in three places:
                    // the defaultPhoto field, PrefsStore (the hash only when present) and the Edit
                    // preference defaultPhoto.
                    val photoUrl = photoResult.photoURL
                    if (photoUrl != null) {
                        defaultPhoto = false
                        ImageLoaders.loader.load(circleImage, photoUrl, baseContext)
                        PrefsStore.setPhoto(photoUrl, 1, baseContext)
                        photoResult.hashphoto?.let { PrefsStore.setHashPhoto(baseContext, it) }
                        prefEdit.edit().putBoolean("defaultPhoto", false).apply()
                        AlertToasts.ToastMaker.showToastWithVibration(baseContext, R.string.photo_info)
                        return@launch
                    } else {
                        return@launch
                    }
                }
            } else {
                return
            }
        } else {
            return
        }
    }

    /**
     * enableEdgeToEdge is called before super.onCreate; the effect registered after setContentView
     * is removed again in finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_base)
        ViewEffects.activityEffect.register(activity)

        val onBackPressedDispatcher = onBackPressedDispatcher
        val mainBase: RelativeLayout = findViewById(R.id.mainbase)
        mainBase.applyInsetsListener()
        val goBack: ImageButton = findViewById(R.id.goBack2)
        // The back icon is handled by DialogClickListener2, which receives the activity's back
        // dispatcher.
        val listGoBack = DialogClickListener2(onBackPressedDispatcher, 2)
        goBack.setOnClickListener(listGoBack)
        ViewEffects.iconEffect.attach(goBack)

        prefUser = getSharedPreferences("User", MODE_PRIVATE)
        prefSettings = getSharedPreferences("Settings", MODE_PRIVATE)
        prefEdit = getSharedPreferences("Edit", MODE_PRIVATE)

        // The bundle carries profile_id only when a stored id exists, plus the fixed screen name.
        val registerAnalytics = FirebaseAnalytics.getInstance(baseContext)
        val id = PrefsStore.getId(baseContext)
        val basicRegInfoBundle = Bundle()
        if (id.isNotEmpty()) {
            basicRegInfoBundle.putString("profile_id", id)
        }
        basicRegInfoBundle.putString("screen", "register_base")
        registerAnalytics.a(basicRegInfoBundle, "custom_screen_view")

        val intent = intent

        // From API 33 the extractor reads the extra; older versions use getSerializableExtra, and
        // as? turns a missing or differently typed extra into null instead of throwing.
        classUser = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ClassUserExtractor.extract(intent)
        } else {
            @Suppress("DEPRECATION")
            val obj = intent.getSerializableExtra("classUser")
            obj as? UserProfile
        }

        auth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ClassAuthExtractor.extract(intent)
        } else {
            @Suppress("DEPRECATION")
            val obj = intent.getSerializableExtra("classAuth")
            obj as? AuthData
        }
        // Only entries named country and photo are used; a null or empty value counts as default,
        // so a country value "X" sets defaultLocation false and "" sets it true. With repeated
        // names the last entry wins.
        auth?.fields?.forEach { authEntry ->
            if (authEntry.name.equals("country")) {
                val isDefaultLocation = authEntry.value?.isEmpty() ?: true
                defaultLocation = isDefaultLocation
                baseContext.getSharedPreferences("Edit", MODE_PRIVATE).edit()
                    .putBoolean("defaultLocation", isDefaultLocation).apply()
            }
            if (authEntry.name.equals("photo")) {
                val isDefaultPhoto = authEntry.value?.isEmpty() ?: true
                defaultPhoto = isDefaultPhoto
                baseContext.getSharedPreferences("Edit", MODE_PRIVATE).edit()
                    .putBoolean("defaultPhoto", isDefaultPhoto).apply()
            }
        }
        // The email route (RegisterStart) brings no auth answer and no token: its email and hashed
        // password go to api/auth, which registers a new email, and the answer is used as classAuth.
        val hashedPassword = intent.getStringExtra("password")
        // All three must be present and auth absent, so a launch that already brought an auth
        // answer never calls the server here.
        val email = classUser?.userId
        if (auth == null && email != null && hashedPassword != null) {
            CoroutineScope(Dispatchers.Main).launch {
                // launch on the main dispatcher runs after onCreate returns, so auth stays null
                // for any listener that reads it before this call answers.
                auth = withContext(Dispatchers.IO) { AuthRequestCoroutine(email, hashedPassword, activity).authenticate() }
                // A null answer stores empty strings, replacing any earlier token and id.
                PrefsStore.setToken(baseContext, auth?.token ?: "")
                PrefsStore.setId(baseContext, auth?.id ?: "")
                // A taken email with another password, a banned or a deleted account: back to step 1.
                auth?.message?.let { AlertToasts.showCenteredToast(baseContext, it); finish() }
            }
        }
        userName = intent.getStringExtra("userName")
        userSecondName = intent.getStringExtra("userSecondName")

        // Create components

        val name2DB: TextInputLayout = findViewById(R.id.name2DB)
        val secondName2DB: TextInputLayout = findViewById(R.id.secondName2DB)
        ageSelectionPicker = findViewById(R.id.age_selection_picker)
        name = findViewById(R.id.name)
        secondName = findViewById(R.id.secondName)
        maleSelectionButton = findViewById(R.id.maleSelectionButton)
        femaleSelectionButton = findViewById(R.id.femaleSelectionButton)
        genderContinueButton = findViewById(R.id.genderContinueButton)
        progressBarContinue = findViewById(R.id.progressBar)
        circleImage = findViewById(R.id.circleImage)
        textDetection = findViewById(R.id.textDetection)
        cardDetection = findViewById(R.id.cardDetection)
        // Hidden until a show task makes it visible.
        cardDetection.visibility = View.GONE

        // Both gender buttons start grey at 70% opacity.
        femaleSelectionButton.alpha = 0.7f
        femaleSelectionButton.setBackgroundColor(Color.GRAY)
        maleSelectionButton.alpha = 0.7f
        maleSelectionButton.setBackgroundColor(Color.GRAY)

        name.text = userName
        secondName.text = userSecondName

        detectionHelper.show(baseContext)

        val listMaleSelect = MaleSelectListener(this@RegisterBase, 1)
        maleSelectionButton.setOnClickListener(listMaleSelect)
        val listFemaleSelect = FemaleSelectListener(this@RegisterBase, 1)
        femaleSelectionButton.setOnClickListener(listFemaleSelect)

        ViewEffects.buttonEffect.attachTo(maleSelectionButton)
        ViewEffects.buttonEffect.attachTo(femaleSelectionButton)
        ViewEffects.buttonEffect.attachTo(name)
        ViewEffects.buttonEffect.attachTo(secondName)

        val listRegisterNext = RegisterNextClickListener(this@RegisterBase, 2)
        genderContinueButton.setOnClickListener(listRegisterNext)
        ViewEffects.buttonEffect.attachTo(genderContinueButton)

        name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // ButtonStateHelper gets true when the field is empty and false for any other text; a
            // null sequence also gives false.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val baseContext = baseContext
                if (s != null && s.isEmpty()) {
                    ButtonStateHelper.update(genderContinueButton, true, baseContext)
                } else {
                    ButtonStateHelper.update(genderContinueButton, false, baseContext)
                }
            }
        })

        // Obtenemos datos de la fecha actual (año, mes, dia)
        val userAge: Int = Calendar.getInstance(Locale.UK).get(Calendar.YEAR) - 20
        // Each part comes from its own Calendar call. The picker starts 20 years back with the day
        // plus one, so day 15 of year Y shows as day 16 of year Y minus 20.
        val currentMonth: Int = Calendar.getInstance(Locale.UK).get(Calendar.MONTH) // computers count months from 0 to 11
        val currentDay: Int = Calendar.getInstance(Locale.UK).get(Calendar.DAY_OF_MONTH) + 1

        // Seteo la fecha del selector en 20 años menos de la actual
        ageSelectionPicker.updateDate(userAge, currentMonth, currentDay)



        // save in login that RegisterBasicInfoScreen is visited
        if (!baseContext.getSharedPreferences(PREFS_LOG_KEY, MODE_PRIVATE).getBoolean(PREF_BASIC_REG_SCREEN, false)) {
            // navigate runs on the IO dispatcher; the second coroutine writes the flag only when
            // it returns true, so a false result leaves the check to pass again on the next
            // onCreate.
            val right = CoroutineScope(Dispatchers.IO).async {
                ScreenNavigator.navigate(baseContext, screenTag)
            }
            CoroutineScope(Dispatchers.IO).launch {
                if (right.await()) {
                    baseContext.getSharedPreferences(PREFS_LOG_KEY, MODE_PRIVATE).edit()
                        .putBoolean(PREF_BASIC_REG_SCREEN, true).apply()
                }
                return@launch
            }
        }
        // Upload Photo Card Setup
        val listUploadCard = ContextActionClickListener(this@RegisterBase, 2)
        // Tapping the photo goes to ContextActionClickListener; tapping the detection card goes to
        // RegisterActionClickListener with baseValue.
        circleImage.setOnClickListener(listUploadCard)
        val listFaceDetection = RegisterActionClickListener(this@RegisterBase, baseValue)
        cardDetection.setOnClickListener(listFaceDetection)
        ViewEffects.buttonEffect.attachTo(circleImage)
    }

    /**
     * Called as a suspend function value, whatever scope it gets. run shows the detection card
     * with the not-completed text and writes facePhoto true; HideFaceCardTask reverses both steps.
     */
    class ShowFaceCardTask(private val base: RegisterBase, completion: Continuation<*>? = null) :
        suspend (CoroutineScope) -> Unit {
        // Launched on the IO dispatcher; the views change on the main thread.
        override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) { run() }

        suspend fun run() {
            base.cardDetection.visibility = View.VISIBLE
            base.textDetection.text = base.getString(R.string.face_detection_not_completed)
            val secondContext = base.baseContext
            // base.baseContext is the activity field, so this writes the same User preferences
            // file that onCreate opens as prefUser.
            secondContext.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putBoolean("facePhoto", true).apply()
        }
    }

    /**
     * Hides the card and writes facePhoto false in the User preferences; textDetection keeps
     * whatever text it had.
     */
    class HideFaceCardTask(private val base: RegisterBase, completion: Continuation<*>? = null) :
        suspend (CoroutineScope) -> Unit {
        // Launched on the IO dispatcher; the views change on the main thread.
        override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) { run() }

        suspend fun run() {
            // The card becomes clickable again only when a show task sets it visible.
            base.cardDetection.visibility = View.GONE
            val secondContext = base.baseContext
            secondContext.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putBoolean("facePhoto", false).apply()
        }
    }
}
