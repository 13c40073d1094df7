/*
 * Runs a registration step where the user picks a profile photo, either an image uploaded from a
 * picked content URI or one of the server's standard photos shown in a horizontal RecyclerView.
 * onCreate reads the profile, auth data and password from the launching intent, wires the
 * listeners, clears the stored photo slots and fetches the standard list in a coroutine. A picked
 * image comes back through onActivityResult, which posts it, shows it and stores its URL in photo
 * slot 1 and in uploadedPhoto. uploadPhoto either uploads the chosen standard photo by id or just
 * waits, then openLocationScreen passes the same three extras on to RegisterLocation. While
 * network work runs, the progress bar takes the continue button's place, and the two are swapped
 * back when it ends.
 */
package com.evvirio.vikiroom.login

import photo.ui.PhotoAdapter
import app.api.ScreenNavigator as ApiScreen
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AlignmentSpan
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.photo.PostAuthApi
import api.StandardPhotoApi
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import app.facephoto.enableEdgeToEdge
import buttons.ButtonStateHelper
import app.common.ImageLoaders as Loaders
import effects.ViewEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.BackClickListener
import listeners.ClassListener
import listeners.ClickListener
import app.listeners.RegisterPhotoClickListener as PhotoListener
import auth.AuthData
import models.StandardPhoto
import app.injection.PreferenceWriter as PrefsInit
import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs
import app.ui.UserProfile
import steps.StepIndicator
import java.util.Locale

class RegisterAddPhoto : AppCompatActivity() {
    private val selfRef = this
    private val context: RegisterAddPhoto = this
    private val screenTag = "RegisterAddPhotoScreen"
    /**
     * The step label is fixed text, shown once stepIndicator.attach(this) runs in onCreate.
     */
    private val stepIndicator = StepIndicator("5 / 6")
    private lateinit var textIllegalInfo : MaterialTextView
    private lateinit var textStandardPhotos: MaterialTextView
    private lateinit var continueBtn: MaterialButton
    private lateinit var imageOne: ImageView
    private lateinit var plus: MaterialTextView
    /**
     * The adapter holds this same list instance, so items appended here appear once the adapter is
     * notified.
     */
    private val photoList = mutableListOf<StandardPhoto>()
    private lateinit var adapter: PhotoAdapter
    private lateinit var linearStandard: LinearLayout
    private lateinit var cardImage: MaterialCardView
    private var password: String? = null
    private var user: UserProfile? = null
    private var auth: AuthData? = null
    private lateinit var prefEdit: SharedPreferences
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays empty until an image upload returns a URL; onResume writes whatever it holds into
     * photo slot 1.
     */
    private var uploadedPhoto = ""


    companion object AppPhoto{
        // Standard photo picked from the list
        @Volatile
        @JvmField var selectedPhoto: StandardPhoto? = null

    }

    /**
     * The removal runs after super.finish(), so it pairs with the add in onCreate.
     */
    override fun finish() {
        super.finish()
        ViewEffects.activityStack.remove(selfRef)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate and setContentView, so it applies before
        // the layout is inflated.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_add_photo)
        // The activity registers itself here and finish() removes it (the list itself drops it when
        // it is destroyed without finish()), so the stack holds it only while it is open.
        ViewEffects.activityStack.add(selfRef)
        // This local named user is the back button; it shadows the property, which is why the
        // profile below is assigned through this.user.
        val user = findViewById<ImageButton>(R.id.btnArrowBack)
        user.setOnClickListener(BackClickListener(this, 0))
        ViewEffects.iconEffect.attach(user)

        val intent = intent
        // On API 33 and up the typed overload is used; below that, as? yields null instead of
        // throwing if the extra is missing or of another type.
        this.user = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("classUser", UserProfile::class.java)
        } else {
            intent.getSerializableExtra("classUser") as? UserProfile
        }
        auth = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("classAuth", AuthData::class.java)
        } else {
            intent.getSerializableExtra("classAuth") as? AuthData
        }
        // May be null; it is forwarded unchanged to RegisterLocation.
        password = intent.getStringExtra("password")
        continueBtn = findViewById(R.id.continue_button_add_photo)
        imageOne = findViewById(R.id.imageOneRegister)
        plus = findViewById(R.id.standardPlusIcon)
        cardImage = findViewById(R.id.cardImageUrl)
        textIllegalInfo = findViewById(R.id.textIllegalInfo)
        progressBar = findViewById(R.id.progress_bar_add_photo)
        recyclerView = findViewById(R.id.standardPhotoRecycler)
        textStandardPhotos = findViewById(R.id.textStandardPhotos)
        linearStandard = findViewById(R.id.linearStandard)
        textStandardPhotos.setOnClickListener(ClickListener(this, 0))
        ViewEffects.clickEffect.attach(textStandardPhotos)
        // The adapter gets the preview image, the plus icon and the continue button along with the
        // list.
        adapter = PhotoAdapter(imageOne, plus, continueBtn, photoList)
        val rcl = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = rcl
        recyclerView.adapter = adapter

        // The terms text is built as HTML with an anchor, and LinkMovementMethod below makes that
        // anchor respond to taps.
        val rawString = getString(R.string.register_has_tos_menu) + " <a href='https://service.example/tos.html'>" + getString(R.string.tos_menu) + "</a>!"
        textIllegalInfo.text = Html.fromHtml(rawString)
        textIllegalInfo.movementMethod = LinkMovementMethod.getInstance()

        // The three photo slots in the "Edit" preferences are cleared each time the screen is
        // created.
        prefEdit = getSharedPreferences("Edit", MODE_PRIVATE)
        PrefsInit.putString(prefEdit, "onePhoto", "")
        PrefsInit.putString(prefEdit, "twoPhoto", "")
        PrefsInit.putString(prefEdit, "threePhoto", "")

        cardImage.setOnClickListener(PhotoListener(this))
        ViewEffects.clickEffect.attach(cardImage)
        stepIndicator.attach(this)
        continueBtn.setOnClickListener(ClassListener(this, 0))
        ViewEffects.buttonEffect.attach(continueBtn)
        // The screen-visit report runs on its own IO coroutine, and nothing waits for its result.
        CoroutineScope(Dispatchers.IO).launch {
            ApiScreen.send(context, screenTag)
        }

        // The fetch runs on IO and the list update on Main; a null result returns early and leaves
        // the list empty. Example: with an empty list and 4 photos returned, the adapter is told
        // of 4 items inserted at position 0.
        CoroutineScope(Dispatchers.Main).launch {
            val submit = withContext(Dispatchers.IO) {
                StandardPhotoApi.getPhotos(context)
            }
            submit ?: return@launch
            for (i in 0 until  submit.size) {
                photoList.add(submit[i])
            }
            // The appended photos are reported as inserted at the end of the list.
            adapter.notifyItemRangeInserted(photoList.size - submit.size, submit.size)
        }

        // Photo slot 1 starts out empty until an upload or a standard pick fills it.
        UserPrefs.setPhoto("", 1, this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is ignored when there is no data, no URI, or a request code other than 10, in
        // that order.
        data ?: return
        val imageUri = data.data
        imageUri ?: return
        if (requestCode != 10) return
        progressBar.visibility = ProgressBar.VISIBLE
        continueBtn.visibility = Button.GONE

        CoroutineScope(Dispatchers.Main).launch {
            val submit = withContext(Dispatchers.IO) {
                PostAuthApi.postPhoto(imageUri, context)
            }
            if (submit != null) {
                // A failed response still goes on to the photoURL block below, so a message toast
                // and a shown photo can both happen.
                if (submit.success == false) {
                    val alertText = context.resources.getString(R.string.alertPhoto) + "! #" + submit.message
                    val spannable = SpannableString(alertText)
                    // The centring span covers index 0 up to length - 1.
                    spannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, alertText.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    // The toast is inside the vibrator block, so if getSystemService returns null,
                    // neither the vibration nor the toast happens.
                    context.getSystemService(Vibrator::class.java)?.run {
                        vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
                        Toast.makeText(context, spannable, Toast.LENGTH_SHORT).show()
                    }
                }

                submit.photoURL?.let {
                    Loaders.imageLoader.load(imageOne, it, context)
                    plus.visibility = TextView.GONE
                    linearStandard.visibility = LinearLayout.GONE
                    // Slot 1 is the only slot this screen writes; onCreate resets it to an empty
                    // string and onResume restores the last uploaded photo.
                    UserPrefs.setPhoto(it, 1, context)
                    uploadedPhoto = it
                    submit.hashphoto?.let { i -> UserPrefs.setHashPhoto(context, i) }
                    ButtonStateHelper.update(continueBtn, false, context)
                }
            } else ToastMaker.showToastWithVibration(context, R.string.alertPhoto)

            // These run after either branch, so the button comes back whether the upload succeeded
            // or not.
            progressBar.visibility = ProgressBar.GONE
            continueBtn.visibility = Button.VISIBLE
        }
    }

    /**
     * Both branches hide the button first; every path later restores it, either directly or
     * through openLocationScreen.
     */
    fun uploadPhoto(isStandard: Boolean) {
        progressBar.visibility = ProgressBar.VISIBLE
        continueBtn.visibility = Button.GONE
        if (isStandard) {
            var imgOne: String? = null
            CoroutineScope(Dispatchers.Main).launch {
                // The URL is read before the upload, so slot 1 receives the photo that was
                // selected when the coroutine started.
                imgOne = selectedPhoto?.photo

                withContext(Dispatchers.IO) {
                    // If selectedPhoto or its id is null, or the upload returns null, the block
                    // yields null and the run branch below shows an alert, restores the views and
                    // stops without navigating.
                    selectedPhoto?.id?.let { num -> StandardPhotoApi.uploadStandardPhoto(context, num.toInt()) }
                }?: run {
                    ToastMaker.showToastWithVibration(context, R.string.alertPhoto)
                    progressBar.visibility = ProgressBar.GONE
                    continueBtn.visibility = Button.VISIBLE
                    return@launch
                }
                // A photo without a URL is stored as an empty string.
                UserPrefs.setPhoto(imgOne?:"", 1, context)
                openLocationScreen()
            }
            // Returning here keeps the standard path from also launching the delayed navigation
            // below.
            return
        }

    CoroutineScope(Dispatchers.Main).launch {
        delay(500)
        openLocationScreen()
    }
    }

    /**
     * Suspends because of the delay; the views are restored one second after startActivity, so the
     * button is visible again when the user comes back.
     */
    private suspend fun openLocationScreen() {
        val intent = Intent(context, RegisterLocation::class.java).apply {
            putExtra("password", password)
            putExtra("classAuth", auth)
            putExtra("classUser", user)
        }

        startActivity(intent)
        delay(1000)
        progressBar.visibility = ProgressBar.GONE
        continueBtn.visibility = Button.VISIBLE
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity uses the language stored in
     * UserPrefs; Locale(lang) treats the stored value as a language code.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = UserPrefs.getLanguage(newBase)
        val locale = Locale(lang)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        val localizedContext = newBase.createConfigurationContext(config)
        super.attachBaseContext(ContextWrapper(localizedContext))
    }

    /**
     * onResume also runs right after onCreate, when uploadedPhoto is still empty, so on first open
     * slot 1 is written empty a second time.
     */
    override fun onResume() {
        super.onResume()
        // Returning to this screen restores the stored photo for slot 1 to the last uploaded
        // photo, matching what the screen still shows.
        UserPrefs.setPhoto(uploadedPhoto, 1, context)
    }
}
