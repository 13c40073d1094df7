/*
 * Lets the user edit a profile: three photo slots, a description, interests, gender and age
 * preferences, search distance, location, privacy switches and consent checkboxes. onCreate finds
 * the views, wires the listeners and opens the "Edit", "User" and "Settings" preference files.
 * onResume then copies stored values from those files and from the database settings table back
 * into the views. Many listeners write straight to preferences and set
 * GlobalChat.isNeedToSaveProfile, and finish() sends the profile once through saveProfile. Picker
 * results arrive in onActivityResult: codes 10, 20 and 30 go to uploadPhoto, and code 100 goes to
 * applyLocation, which geocodes the coordinates and stores the address.
 */
package com.evvirio.vikiroom.profile

import com.github.dhaval2404.imagepicker.ImagePicker
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import com.google.gson.JsonObject

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView


import app.api2.MainApi

import com.airbnb.lottie.LottieAnimationView
import com.google.android.libraries.places.api.Places
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.buy.VikiCoins as ShopVikiActivity
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.seekbar.widgets.CrystalRangeSeekbar
import com.evvirio.vikiroom.seekbar.widgets.CrystalSeekbar

import effects.ViewEffects as Effects
import app.common.ImageLoaders

import com.evvirio.vikiroom.database.models.Setting as SwitchState

import app.facephoto.FacePhotoChecker
import app.facephoto.animateBottomWithIme
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.listeners.EditProfileCheckListener
import app.ui.listeners.EditProfileSwitchListener
import app.ui.listeners.EditProfileToggleListener
import app.ui.listeners.InvalidAddressCoroutine
import app.ui.listeners.LocationCoinsClickListener
import app.ui.listeners.LocationToggleListener
import app.ui.listeners.RequestClickListener
import app.billing.ResultDispatcher
import app.listeners.ClickActionListener
import app.listeners.ClickDispatchListener
import app.listeners.ClickRouteListener
import app.ui.listeners.InvalidCoordinatesCoroutine
import app.ui.listeners.ProfileErrorLambda
import app.ui.listeners.SetLocationCoroutine

import localization.ConfigContextFactory as LocaleContexts
import localization.LocaleParser as Locales

import location.AddressData

import app.ui.AlertToasts
import app.ui.DescriptionSaveWatcher
import app.ui.UserPrefs as PrefsStore

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class EditProfile : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Set in onCreate. Its settingsDao holds the switch and checkbox rows, keyed by numeric id,
     * and is only touched inside Dispatchers.IO coroutines.
     */
    lateinit var appDatabase: AppDatabase
    /**
     * The three preference handles are assigned late in onCreate, after the listeners that use
     * them are registered. The listener lambdas only read them when they fire, so the order works,
     * but any code placed earlier in onCreate that reads them would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var prefEdit: SharedPreferences
    lateinit var prefUser: SharedPreferences
    /**
     * Opens the same "Settings" file as prefHideDialog and the autoLocation lookup in onResume, so
     * all three see one set of values.
     */
    lateinit var prefSettings: SharedPreferences
    lateinit var linearMain: LinearLayout
    lateinit var editDescription: TextInputEditText
    lateinit var loadOnePhoto: CardView
    lateinit var loadTwoPhoto: CardView
    lateinit var loadThreePhoto: CardView
    lateinit var imageOnePhoto: ImageView
    lateinit var imageTwoPhoto: ImageView
    lateinit var imageThreePhoto: ImageView
    lateinit var textOne: MaterialTextView
    lateinit var textTwo: MaterialTextView
    lateinit var textThree: MaterialTextView
    lateinit var orLocation: MaterialTextView
    lateinit var interests: MaterialTextView
    lateinit var scrollView: ScrollView
    lateinit var editInterests: MaterialButton
    lateinit var suggestDesc: MaterialButton
    lateinit var cardControlProfile: MaterialCardView
    lateinit var btnPremium: MaterialButton
    lateinit var textLocation: MaterialTextView
    lateinit var btnSpecifyLocation: MaterialButton
    lateinit var cardLocation: MaterialCardView
    lateinit var checkBoxOne: MaterialCheckBox
    lateinit var checkBoxTwo: MaterialCheckBox
    lateinit var checkBoxThree: MaterialCheckBox
    lateinit var checkBoxFour: MaterialCheckBox
    lateinit var men: RadioButton
    lateinit var women: RadioButton
    lateinit var all: RadioButton
    lateinit var specify: RadioButton
    lateinit var noMatter: RadioButton
    lateinit var myProfileLookLike: MaterialButton
    lateinit var crystalSeekbar: CrystalSeekbar
    lateinit var crystalRangeSeekbar: CrystalRangeSeekbar
    lateinit var seekText: MaterialTextView
    lateinit var ageRangeText: MaterialTextView
    lateinit var autoLocation: SwitchMaterial
    lateinit var hideAge: SwitchMaterial
    lateinit var hideProfile: SwitchMaterial
    lateinit var hideExactLocation: SwitchMaterial
    lateinit var switchHideDialog: SwitchMaterial
    lateinit var switchHideTyping: SwitchMaterial
    lateinit var switchHideSelectPhotos: SwitchMaterial
    /**
     * The user id from PrefsStore.getId, sent as a form field with every photo upload; saveProfile
     * reads its id from the "User" preferences instead.
     */
    lateinit var ids: String
    lateinit var fusedLocationClient: S3.f_2
    /**
     * Registered in onCreate with the multiple-permissions contract, because the activity result
     * API needs registration before the activity starts; launching it takes an array of permission
     * names.
     */
    lateinit var addressPickerLauncher: androidx.activity.result.ActivityResultLauncher<Array<String>>
    /**
     * selfActivity, context and selfReference all point at this activity; inside uploadPhoto the
     * name context means its parameter, not this field.
     */
    @JvmField
    val selfActivity: EditProfile = this
    @JvmField val context: EditProfile = this
    /**
     * The object added to Effects.activities in onCreate and removed again in finish.
     */
    val selfReference: EditProfile = this
    /**
     * Shared by the listeners that check it: the first event among them only clears it, and each
     * later one sets GlobalChat.isNeedToSaveProfile. Programmatic isChecked changes, such as the
     * restore in onResume, also run the checked-change listeners, so that restore can use up this
     * first event.
     */
    var isFirstRun = true
    /** Chat privacy values the hide switches' click listeners write and read back by key. */
    val prefHideDialog: SharedPreferences by lazy { getSharedPreferences("Settings", Context.MODE_PRIVATE) }
    /**
     * Returns null when the key has never been written, rather than an empty string.
     */
    fun getChatConfig(key: String): String? = prefHideDialog.getString(key, null)
    /**
     * Index i holds the view for slot i + 1. onCreate fills both lists in slot order, and onResume
     * relies on that order to pair each view with PrefsStore.getPhoto(i + 1).
     */
    val photoViews = ArrayList<ImageView>()
    val photoLabels = ArrayList<MaterialTextView>()

    /**
     * Attached to btnPremium at the end of every onResume.
     */
    val buttonDimmer = Effects.ButtonEffect

    companion object {
        @JvmField
        val defaultCode = 0
    }

    /**
     * Reads the stored language from newBase, because the activity's own resources are not usable
     * yet. It wraps a context built for the parsed locale, so every string and resource lookup in
     * this activity uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = Locales.parse(PrefsStore.getLanguage(newBase))
        super.attachBaseContext(
            ContextWrapper(LocaleContexts.create(newBase, locale, locale, "createConfigurationContext(...)"))
        )
    }

    /**
     * Removes the activity from Effects.activities after finishing. If a listener flagged a
     * change, saveProfile runs and the flag is cleared, so a second finish does not send the
     * profile again.
     */
    override fun finish() {
        super.finish()
        Effects.activities.remove(selfReference)
        if (GlobalChat.isNeedToSaveProfile) {
            saveProfile()
            GlobalChat.isNeedToSaveProfile = false
        }
    }

    /** Shows a confirm dialog before the photo stored under [photoId] is removed. */
    fun showRemovePhotoDialog(
        imageId: ImageView,
        textId: TextView,
        photoId: String,
        position: Int,     // 1, 2 or 3
    ) {
        // Shows no dialog when the "Edit" preference for photoId is missing or empty, so a long
        // press on a slot with no stored photo does nothing.
        if (prefEdit.getString(photoId, "") == "") { return }

        // getSystemService can return null, and the ?. call then skips the 50 ms buzz without
        // failing.
        val vibrator = selfActivity.getSystemService(Vibrator::class.java)
        vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))

        val builder = AlertDialog.Builder(this)
        val title = resources.getString(R.string.are_you_sure_delete_this_photo)
        val message = resources.getString(R.string.seven_three_more_not_viewed)

        builder.setTitle(title)
        builder.setMessage(message)
        // RequestClickListener gets the slot position and both views and runs only when Delete is
        // pressed; Back has a null listener and just closes the dialog.
        builder.setPositiveButton(resources.getString(R.string.delete), RequestClickListener(this, position, textId, imageId))
        builder.setNegativeButton(resources.getString(R.string.back_), null)

        builder.show()
    }

    /** Opens the image picker with cropping and compression for the given request code. */
    fun openImageCropper(requestCode: Int) {
        // Fixes the crop to a 768:1024 (3:4) ratio and caps the output at 768 x 1024 pixels and
        // 512 KB. start(requestCode) returns the picked file through onActivityResult with the
        // same code, where 10, 20 and 30 stand for slots 1, 2 and 3.
        ImagePicker.with(this)
            .crop(768.0f, 1024.0f)
            .compress(512)
            .maxResultSize(768, 1024)
            .start(requestCode)
    }

    /** Uploads the selected photo for the given slot and updates the UI on success. */
    fun uploadPhoto(
        id: String,
        number: Int,
        uri: Uri?,
        context: Context,
        imageId: ImageView?,
        textId: TextView?,
    ) {
        // The token goes in the Authorization header as "Bearer " followed by the stored token.
        val authorizationToken = "Bearer ".plus(PrefsStore.getToken(context))
        // onActivityResult calls this only after checking that data.data is non-null, so uri is
        // set on that path. When the URI has no path, no request is sent and no callback runs.
        val path = uri!!.path
        val file = if (path != null) File(path) else null

        if (file != null) {
            val mediaType = "image/*".toMediaTypeOrNull()
            val fileBody = file.asRequestBody(mediaType)
            // The multipart part uses the file name both as the form field name and as the
            // uploaded file name.
            val mainPhoto = MultipartBody.Part.createFormData(file.name, file.name, fileBody)
            val formType = MultipartBody.FORM

            // The request carries the photo part, then the user id and the slot number as form
            // text bodies, then fixed header values and the auth token. enqueue runs the call in
            // the background and delivers onResponse or onFailure later on the main thread.
            MainApi.instance.putPhotoById(
                mainPhoto,
                id.toRequestBody(formType),
                number.toString().toRequestBody(formType),
                "4.1.0", "application/json", authorizationToken
            ).enqueue(
                object : retrofit2.Callback<JsonObject> {
                    override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                        val raw = response.raw()
                        // Handles success only when the HTTP status is successful, the body parses
                        // to non-null JSON and "status" equals "ok". Every other case falls
                        // through to the error handling below.
                        try {
                            if (raw.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    Log.d("TagLog-EditProfileActivity", body.toString())

                                    try {
                                        // A missing "status" or response field makes get return
                                        // null, and the following asString call throws the
                                        // NullPointerException caught below, which shows the
                                        // generic error toast.
                                        if (body.get("status").asString == "ok") {
                                            // Runs before setPhoto overwrites the stored value. An
                                            // empty stored photo for this slot gives the
                                            // "uploaded" toast, and an existing one gives
                                            // "replaced".
                                            if (PrefsStore.getPhoto(context, number) == "") {
                                                AlertToasts.ToastMaker.show(context, R.string.photo_uploaded)
                                            } else {
                                                AlertToasts.ToastMaker.show(context, R.string.photo_replaced)
                                            }

                                            // The server reply holds the new photo URL and a photo
                                            // hash. Both are stored, and the URL is loaded into
                                            // the slot's view at once, so the change shows without
                                            // waiting for onResume.
                                            val yourInfo = body.get("response").asJsonObject
                                            val hash = yourInfo.get("hash_photo").asString
                                            val photoUrl = yourInfo.get("photo").asString

                                            PrefsStore.setPhoto(photoUrl!!, number, context)
                                            ImageLoaders.photo.load(imageId, photoUrl, context)
                                            // Marks in the "Edit" preferences that the user now
                                            // has an uploaded photo instead of the default.
                                            context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("defaultPhoto", false)
                                                .apply()

                                            // Only slot 1 starts FacePhotoChecker; uploads to
                                            // slots 2 and 3 skip it.
                                            if (number == 1) {
                                                FacePhotoChecker.checkFacePhoto(context)
                                            }

                                            // Clears the slot's add-photo caption, as onResume
                                            // does for every filled slot.
                                            textId?.text = ""
                                            PrefsStore.setHashPhoto(context, hash!!)
                                            return
                                        }
                                        // A parsed body whose status is not "ok" ends here with
                                        // the error toast, so the error-body branch below is not
                                        // reached.
                                        AlertToasts.ToastMaker.show(context, R.string.oops_error)
                                        return
                                    } catch (ne: NullPointerException) {
                                        ne.printStackTrace()
                                        AlertToasts.ToastMaker.show(context, R.string.oops_error)
                                        return
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return
                        }
                        // Reached for unsuccessful HTTP codes and for a successful response with a
                        // null body. errorBody().string() reads the stream and can throw the
                        // IOException caught here.
                        try {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                Log.e("TagLog-EditProfileActivity", "putPhotoById: failed: ${raw.code} ${errorBody.string()}")
                            }
                            val myText40001 = resources.getString(R.string.oops_error)
                            val myString = myText40001
                            val spannable = SpannableString(myString)
                            // Centres the error text inside the toast.
                            spannable.setSpan(
                                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                                0,
                                myString.length - 1,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE,)

                            // Gives a 60 ms buzz with the error toast, a little longer than the 50
                            // ms buzz before a delete.
                            val vibrator = selfActivity.getSystemService(Vibrator::class.java)
                            if (vibrator != null) {
                                vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
                                Toast.makeText(selfActivity, spannable, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                    // Network and conversion failures are only printed; the user sees no toast
                    // here.
                    override fun onFailure(call: retrofit2.Call<JsonObject>, e: Throwable) {
                        e.printStackTrace()
                    }
                })
        }
    }

    /**
     * Handles two sources: codes 10, 20 and 30 from the image picker, and code 100 from the
     * address picker opened by LocationCoinsClickListener. resultCode is not checked for the photo
     * codes, so any result that carries a data URI starts an upload.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10 || requestCode == 20 || requestCode == 30) {
            if (data == null || data.data == null) { return }
            val uri = data.data
            // uploadPhoto gets the application context, so its toasts and preference writes use
            // that context instead of the activity.
            val context = applicationContext ?: return
            val path = uri?.path

            Log.d("TagLog-EditProfileActivity", "$uri    $path")

            // Maps each request code to its slot: 10 to slot 1, 20 to slot 2 and 30 to slot 3,
            // each with that slot's image and caption views.
            when (requestCode) {
                10 -> { uploadPhoto(ids, 1, uri, context, imageOnePhoto, textOne) }
                20 -> { uploadPhoto(ids, 2, uri, context, imageTwoPhoto, textTwo) }
                30 -> { uploadPhoto(ids, 3, uri, context, imageThreePhoto, textThree) }
            }
        }
        // Handles result from the address picker activity.
        if (requestCode != 100) { return super.onActivityResult(requestCode, resultCode, data) }
        // Only RESULT_OK is used. The picked place arrives as AddressData under "ADDRESS_INTENT",
        // and a missing extra leaves the stored location unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val spot: AddressData? = data!!.getParcelableExtra("ADDRESS_INTENT")
            if (spot != null) applyLocation(spot.latitude, spot.longitude)
        }
    }

    /**
     * enableEdgeToEdge runs before super.onCreate. The root view then gets the inset listener so
     * the content is padded clear of the system bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // Paired with the removal in finish, so Effects.activities holds this activity only while
        // it is alive.
        Effects.activities.add(selfReference)
        // The back arrow goes through the dispatcher, so it takes the same path as the system back
        // gesture, including any registered callbacks.
        val onBackPressed = onBackPressedDispatcher

        val rootSource = findViewById<RelativeLayout>(R.id.root_view)
        applyInsetsListener(rootSource)

        // --- General Initialisation ----------------------------------------
        val btnBackUp = findViewById<ImageButton>(R.id.back_arrow_image_button)
        btnBackUp.setOnClickListener {
            onBackPressed.onBackPressed()
        }
        Effects.backButton.attach(btnBackUp)

        val appbarScroll = findViewById<HorizontalScrollView>(R.id.custom_appbar_scroll)

        appDatabase = AppDatabase.getInstance(selfActivity)
        loadOnePhoto = findViewById(R.id.card_one_photo)
        loadTwoPhoto = findViewById(R.id.card_two_photo)
        loadThreePhoto = findViewById(R.id.card_three_photo)
        imageOnePhoto = findViewById(R.id.image_one_photo)
        imageTwoPhoto = findViewById(R.id.image_two_photo)
        imageThreePhoto = findViewById(R.id.image_three_photo)
        cardControlProfile = findViewById(R.id.card_control_profile)
        btnPremium = findViewById(R.id.btn_premium)
        textLocation = findViewById(R.id.text_location_not_selected)
        btnSpecifyLocation = findViewById(R.id.btn_specify_location)
        cardLocation = findViewById(R.id.card_location_not_selected)

        val linearReport = findViewById<LinearLayout>(R.id.linear_loading)
        linearReport.animateBottomWithIme()

        switchHideDialog = findViewById(R.id.switch_hide_dialog)
        switchHideTyping = findViewById(R.id.switch_hide_typing)
        switchHideSelectPhotos = findViewById(R.id.switch_hide_select_photos)

        checkBoxOne = findViewById(R.id.check_box_photo_moderation)
        checkBoxTwo = findViewById(R.id.check_box_virtual_credits)
        checkBoxThree = findViewById(R.id.check_box_gift_credits)
        checkBoxFour = findViewById(R.id.check_box_interaction)
        linearMain = findViewById(R.id.linearMain_edit)
        // The main content stays hidden here until the fade-in near the end of onCreate.
        linearMain.visibility = View.GONE

        val circleAnimateView = findViewById<LottieAnimationView>(R.id.circleAnimateProfile)
        textOne = findViewById(R.id.text_add_photo_one)
        textTwo = findViewById(R.id.text_add_photo_two)
        textThree = findViewById(R.id.text_add_photo_three)
        editDescription = findViewById(R.id.edit_description)
        scrollView = findViewById(R.id.scrollUp)
        autoLocation = findViewById(R.id.auto_location)
        hideProfile = findViewById(R.id.hide_my_profile)
        hideAge = findViewById(R.id.hide_my_age)
        hideExactLocation = findViewById(R.id.hide_exact_location)
        suggestDesc = findViewById(R.id.suggest_check_list)
        editInterests = findViewById(R.id.edit_check_list)
        interests = findViewById(R.id.text_check_list)
        orLocation = findViewById(R.id.or_location)
        myProfileLookLike = findViewById(R.id.btn_my_profile_look_like)
        men = findViewById(R.id.radio_male)
        women = findViewById(R.id.radio_female)
        all = findViewById(R.id.radio_all)
        specify = findViewById(R.id.radio_specify)
        noMatter = findViewById(R.id.radio_no_matter)

        Handler()

        // Fires both for user taps and for programmatic isChecked changes made by setAutoLocation,
        // so a stored "on" asks for the device location again each time onResume restores it.
        autoLocation.setOnCheckedChangeListener(LocationToggleListener(this))

        // --- Gender Preference radio buttons and "My Profile Look Like" button -------
        men.setOnClickListener {
            // The first click among the listeners that check isFirstRun only clears it, and later
            // clicks flag the profile for saving at finish. Picking a gender also resets the age
            // range to 18–23, in the preferences and on the seek bar.
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            crystalRangeSeekbar.minStartValue = 18
            // Setting the absolute start values as well as the start values, and then calling
            // apply(), moves both thumbs to 18 and 23 at once.
            crystalRangeSeekbar.absoluteMinStartValue = crystalRangeSeekbar.minStartValue
            // Writes "m" for men; onResume maps "m", "f" and "m,f" back to the three radio
            // buttons.
            prefSettings.edit().putString("preferSex", "m").apply()
            crystalRangeSeekbar.maxStartValue = 23
            crystalRangeSeekbar.absoluteMaxStartValue = crystalRangeSeekbar.maxStartValue
            prefSettings.edit().putInt("preferAgeMin", 18).apply()
            prefSettings.edit().putInt("preferAgeMax", 23).apply()
            crystalRangeSeekbar.apply()
        }

        all.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            crystalRangeSeekbar.minStartValue = 18
            crystalRangeSeekbar.absoluteMinStartValue = crystalRangeSeekbar.minStartValue
            // Writes "m,f" for both genders; onResume also accepts "f,m" for the same button.
            prefSettings.edit().putString("preferSex", "m,f").apply()
            crystalRangeSeekbar.maxStartValue = 23
            crystalRangeSeekbar.absoluteMaxStartValue = crystalRangeSeekbar.maxStartValue
            prefSettings.edit().putInt("preferAgeMin", 18).apply()
            prefSettings.edit().putInt("preferAgeMax", 23).apply()
            crystalRangeSeekbar.apply()
        }

        women.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            crystalRangeSeekbar.minStartValue = 18
            crystalRangeSeekbar.absoluteMinStartValue = crystalRangeSeekbar.minStartValue
            // Writes "f" for women, then resets the age range exactly as the other gender buttons
            // do.
            prefSettings.edit().putString("preferSex", "f").apply()
            crystalRangeSeekbar.maxStartValue = 23
            crystalRangeSeekbar.absoluteMaxStartValue = crystalRangeSeekbar.maxStartValue
            prefSettings.edit().putInt("preferAgeMin", 18).apply()
            prefSettings.edit().putInt("preferAgeMax", 23).apply()
            crystalRangeSeekbar.apply()
        }

        specify.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // With "specify", saveProfile sends the stored distanceNumber, so the distance seek
            // bar and its label are shown.
            prefSettings.edit().putString("distance", "specify").apply()
            crystalSeekbar.visibility = View.VISIBLE
            seekText.visibility = View.VISIBLE
        }

        noMatter.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // With "noMatter", saveProfile sends 40000 in place of the slider value, so the slider
            // and its label are hidden.
            prefSettings.edit().putString("distance", "noMatter").apply()
            crystalSeekbar.visibility = View.GONE
            seekText.visibility = View.GONE
        }

        /** Opens the profile preview so the user can see how their profile looks to others. */
        myProfileLookLike.setOnClickListener {
            ProfileDialogFragment(true, null).show(supportFragmentManager, "tag")
        }
        Effects.pressButton.attach(myProfileLookLike)

        // A tap runs both this click listener and the checked-change listener set below. This one
        // only handles the save flag; the change listeners handle the stored value.
        hideAge.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
        }

        hideProfile.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
        }

        hideExactLocation.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
        }
        // The privacy switches are kept in the settings table (ids 2, 3, 4), which onResume restores.
        hideAge.setOnCheckedChangeListener(EditProfileCheckListener(this))
        hideProfile.setOnCheckedChangeListener(EditProfileSwitchListener(this))
        hideExactLocation.setOnCheckedChangeListener(EditProfileToggleListener(this))

        /** Initialise the Google Places API client with the key stored in AndroidManifest meta-data. */
        try {
            // A NameNotFoundException is only printed, which leaves Places uninitialised for this
            // screen.
            val ai = packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            val apiKey = ai.metaData["com.google.android.geo.API_KEY"].toString()
            Places.initialize(applicationContext, apiKey)
            Places.createClient(this)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Opens the map picker (request code 100, handled in onActivityResult) for premium users.
        cardLocation.setOnClickListener(LocationCoinsClickListener(this, 0))
        // The card and the button share the same listener type and argument, so both start the
        // same location flow.
        Effects.pressCard.attach(cardLocation)

        btnSpecifyLocation.setOnClickListener(LocationCoinsClickListener(this, 0))
        Effects.pressButton.attach(btnSpecifyLocation)

        // --- Description suggestion button -------------------------------------
        // Derives a short description from the first five entries of the user's interest list.
        suggestDesc.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Interests are stored as one comma-separated string. For example,
            // "music,travel,books,art,film,sport" gives "music, travel, books, art, film",
            // dropping the sixth entry.
            val checkList = prefEdit.getString("interests", "")
            if (checkList != "") {
                val arrayLikes = checkList?.split(",".toRegex())?.toTypedArray()
                // The null check covers a null preference value. Any non-empty string splits into
                // at least one element.
                if (!arrayLikes.isNullOrEmpty()) {
                    val suggestedDescription = arrayLikes.take(5).joinToString(", ")
                    editDescription.setText(suggestedDescription)
                    // The suggestion is written to the "description" preference at once, the same
                    // key onResume restores into editDescription and saveProfile sends.
                    prefEdit.edit().putString("description", suggestedDescription).apply()
                }
            }
        }

        editInterests.setOnClickListener {
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Opens the interest editor; onResume reads the result back from the "interests"
            // preference.
            CheckListDialogFragment().show(supportFragmentManager, "tag")
        }
        Effects.pressButton.attach(editInterests)

        // --- Checkbox listeners ----------------------------------------------------
        checkBoxOne.setOnCheckedChangeListener { _, isChecked ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Checking stores "true" and enables the hide-dialog switch. Unchecking asks for
            // confirmation: OK keeps the box off and disables the switch, while cancelling with
            // back or a tap outside checks it again. That re-check runs this listener again,
            // through the checked branch.
            if (isChecked) {
                prefEdit.edit().putString("one_TIME_CHECKBOXES", "true").apply()
                switchHideDialog.isEnabled = true
            } else {
                // The dialog has an empty title and shows only the message and the OK button.
                AlertDialog.Builder(selfActivity).setTitle("").setMessage(R.string.request_technology_turn_on_your_glass)
                    .setPositiveButton("OK") {_: DialogInterface?, _: Int ->
                        if (checkBoxOne.isChecked) { checkBoxOne.isChecked = false }
                        switchHideDialog.isEnabled = false
                    }
                    .setOnCancelListener { _: DialogInterface? ->
                        if (!checkBoxOne.isChecked) { checkBoxOne.isChecked = true }
                        switchHideDialog.isEnabled = true
                    }
                    .setOnDismissListener { dialog: DialogInterface? -> dialog!!.dismiss() }
                    .show()
            }
        }

        checkBoxTwo.setOnCheckedChangeListener { _, isChecked ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Same confirm-on-uncheck flow as checkBoxOne, but with no switch tied to this box.
            // onResume restores all four boxes from settings rows 101–104, not from these
            // preference keys.
            if (isChecked) {
                prefEdit.edit().putString("mTwo_TIME_CHECKBOXES", "true").apply()
            } else {
                AlertDialog.Builder(selfActivity).setTitle("").setMessage(R.string.request_technology_turn_on_your_glass)
                    .setPositiveButton("OK") {_:DialogInterface?, _: Int ->
                        if (checkBoxTwo.isChecked) {
                            checkBoxTwo.isChecked = false
                        }
                    }
                    .setOnCancelListener { _: DialogInterface? ->
                        if (!checkBoxTwo.isChecked) {
                            checkBoxTwo.isChecked = true
                        }
                    }
                    .setOnDismissListener { dialog: DialogInterface? -> dialog!!.dismiss() }
                    .show()
            }
        }

        checkBoxThree.setOnCheckedChangeListener { _, isChecked ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Same pattern as checkBoxTwo, with its own preference key.
            if (isChecked) {
                prefEdit.edit().putString("tThree_TIME_CHECKBOXES", "true").apply()
            } else {
                AlertDialog.Builder(selfActivity).setTitle("").setMessage(R.string.request_technology_turn_on_your_glass)
                    .setPositiveButton("OK") { _,_: Int ->
                        if (checkBoxThree.isChecked) {
                            checkBoxThree.isChecked = false
                        }
                    }
                    .setOnCancelListener { _: DialogInterface? ->
                        if (!checkBoxThree.isChecked) {
                            checkBoxThree.isChecked = true
                        }
                    }
                    .setOnDismissListener { dialog: DialogInterface? -> dialog!!.dismiss() }
                    .show()
            }
        }

        checkBoxFour.setOnCheckedChangeListener { _, isChecked ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Same pattern as checkBoxTwo, with its own preference key.
            if (isChecked) {
                prefEdit.edit().putString("fFour_TIME_CHECKBOXES", "true").apply()
            } else {
                AlertDialog.Builder(selfActivity).setTitle("").setMessage(R.string.request_technology_turn_on_your_glass)
                    .setPositiveButton("OK") {_,_: Int ->
                        if (checkBoxFour.isChecked) {
                            checkBoxFour.isChecked = false
                        }
                    }
                    .setOnCancelListener { _: DialogInterface? ->
                        if (!checkBoxFour.isChecked) {
                            checkBoxFour.isChecked = true
                        }
                    }
                    .setOnDismissListener { dialog: DialogInterface? -> dialog!!.dismiss() }
                    .show()
            }
        }
        // Adds the shared press effect to the four consent checkboxes.
        Effects.pressCard.attach(checkBoxOne)
        Effects.pressCard.attach(checkBoxTwo)
        Effects.pressCard.attach(checkBoxThree)
        Effects.pressCard.attach(checkBoxFour)

        // Switch states are kept in the local Room DB.
        switchHideDialog.setOnClickListener {
            // A switch has already toggled when its click listener runs, so isChecked holds the
            // new state. The listener runs first, then the new state is written to settings row 7
            // on an IO coroutine with the current time.
            ClickActionListener(this, 1).onClick(it)
            CoroutineScope(Dispatchers.IO).launch {
                appDatabase.settingsDao().insert(SwitchState(7L, "hideDialog", switchHideDialog.isChecked.toString(), Date().toString()))
            }
        }
        switchHideTyping.setOnClickListener {
            // Same flow as the hide-dialog switch, stored in row 8 under "hideTyping".
            ClickRouteListener(this, 1).onClick(it)
            CoroutineScope(Dispatchers.IO).launch {
                appDatabase.settingsDao().insert(SwitchState(8L, "hideTyping", switchHideTyping.isChecked.toString(), Date().toString()))
            }
        }
        switchHideSelectPhotos.setOnClickListener {
            // Same flow as the hide-dialog switch, stored in row 9 under "hideSelectPhotos".
            ClickDispatchListener(this, 1).onClick(it)
            CoroutineScope(Dispatchers.IO).launch {
                appDatabase.settingsDao().insert(SwitchState(9L, "hideSelectPhotos", switchHideSelectPhotos.isChecked.toString(), Date().toString()))
            }
        }

        /**
         * Long-press on each photo card: if a photo exists, prompt the user to delete it.
         * Returning true consumes the long-press event.
         */
        loadOnePhoto.setOnLongClickListener {
            // Each card passes its own views, its "Edit" preference key and its slot number; the
            // IOException catch only prints the stack trace.
            try {
                showRemovePhotoDialog(imageOnePhoto, textOne, "onePhoto", 1)
            } catch (e: IOException) { e.printStackTrace() }
            true
        }
        loadTwoPhoto.setOnLongClickListener {
            try {
                showRemovePhotoDialog(imageTwoPhoto, textTwo, "twoPhoto", 2)
            } catch (e: IOException) { e.printStackTrace() }
            true
        }
        loadThreePhoto.setOnLongClickListener {
            try {
                showRemovePhotoDialog(imageThreePhoto, textThree, "threePhoto", 3)
            } catch (e: IOException) { e.printStackTrace() }
            true
        }

        // --- Seek bars - age range and search distance -----------------------------------
        crystalSeekbar = findViewById(R.id.seekbar)
        crystalRangeSeekbar = findViewById(R.id.range_seekbar)
        seekText = findViewById(R.id.distanceView)
        val dashView = findViewById<MaterialTextView>(R.id.dashView)
        ageRangeText = findViewById(R.id.age_range)

        // The distance slider starts hidden and is shown only after "specify" is picked or
        // restored in onResume.
        crystalSeekbar.visibility = View.GONE
        crystalSeekbar.setOnSeekbarChangeListener { value: Number ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // The slider reports a Number, which is cast to Int before it is stored. The change
            // listener also updates the label, while the final-value listener only stores the
            // value.
            prefSettings.edit().putInt("distanceNumber", value as Int).apply()
            seekText.text = value.toString()
        }
        crystalSeekbar.setOnSeekbarFinalValueListener { value: Number ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            prefSettings.edit().putInt("distanceNumber", value as Int).apply()
        }

        crystalRangeSeekbar.setOnRangeSeekbarChangeListener { minValue: Number, maxValue: Number ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Copies the live thumb values back into the start values so the next apply() keeps
            // them. Both ends are then stored, so saveProfile sends them as "min:max".
            crystalRangeSeekbar.minStartValue = minValue as Int
            crystalRangeSeekbar.maxStartValue = maxValue as Int
            dashView.text = "-"
            prefSettings.edit().putInt("preferAgeMin", minValue).apply()
            prefSettings.edit().putInt("preferAgeMax", maxValue).apply()
        }
        crystalRangeSeekbar.setOnRangeSeekbarFinalValueListener { minValue: Number, maxValue: Number ->
            if (!isFirstRun) { GlobalChat.isNeedToSaveProfile = true }
            isFirstRun = false
            // Repeats the change handling for the final value, so the stored range matches where
            // the thumbs stopped.
            crystalRangeSeekbar.minStartValue = minValue as Int
            crystalRangeSeekbar.maxStartValue = maxValue as Int
            dashView.text = "-"
            prefSettings.edit().putInt("preferAgeMin", minValue).apply()
            prefSettings.edit().putInt("preferAgeMax", maxValue).apply()
        }

        fusedLocationClient = S3.f_2(this)

        // The order here ties index 0, 1 and 2 to slots 1, 2 and 3, matching the numbers onResume
        // passes to PrefsStore.getPhoto.
        photoViews.add(imageOnePhoto)
        photoViews.add(imageTwoPhoto)
        photoViews.add(imageThreePhoto)
        photoLabels.add(textOne)
        photoLabels.add(textTwo)
        photoLabels.add(textThree)

        // --- Photo upload ----------------------------------------------------------
        loadOnePhoto.setOnClickListener { openImageCropper(10) }
        // Each card opens the picker with its slot's request code, so the result comes back to
        // onActivityResult marked for the right slot.
        loadTwoPhoto.setOnClickListener { openImageCropper(20) }
        loadThreePhoto.setOnClickListener { openImageCropper(30) }

        // --- Shared preference handles ---------------------------------------
        prefEdit = getSharedPreferences("Edit", Context.MODE_PRIVATE)
        // "Edit" holds profile text, photos and location, "User" holds the id read by saveProfile,
        // and "Settings" holds the search preferences.
        prefUser = getSharedPreferences("User", Context.MODE_PRIVATE)
        prefSettings = getSharedPreferences("Settings", Context.MODE_PRIVATE)

        ids = PrefsStore.getId(selfActivity)

        /** Log screen & profile ID to Firebase Analytics for usage tracking. */
        val firebaseAnalytics = FirebaseAnalytics.getInstance(selfActivity)
        val bundle = Bundle()
        bundle.putString("profile_id", ids)
        bundle.putString("screen", "edit_profile")
        firebaseAnalytics.a(bundle, "custom_screen_view")

        // The watcher is attached before onResume runs, so onResume's setText on the description
        // also goes through it.
        val descriptionWatcher = DescriptionSaveWatcher()
        descriptionWatcher.preferences = prefEdit
        editDescription.addTextChangedListener(descriptionWatcher)

        cardControlProfile.background = selfActivity.getDrawable(R.drawable.animation_edit_control)
        // The cast works only if the drawable is an animation list; the cross-fade lasts 1.5 s in
        // and 3 s out between frames.
        val drawable = cardControlProfile.background as AnimationDrawable
        drawable.setEnterFadeDuration(1500)
        drawable.setExitFadeDuration(3000)
        drawable.start()

        // Starts at alpha 0 and then shows the view, so the 350 ms animation fades the content in
        // instead of popping it.
        linearMain.alpha = 0.0f
        linearMain.visibility = View.VISIBLE
        linearMain.animate().alpha(1.0f).setDuration(350).setListener(null)

        /** When the activity is launched to a specific section via intent, scroll to that section. */
        if (intent.getBooleanExtra("preferences", false)) {
            // post waits until layout has run, so fullScroll knows the content height. Both the
            // "preferences" and "location" extras scroll to the bottom.
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }
        if (intent.getBooleanExtra("location", false)) {
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }

        // isPremium returns a string, and only the exact value "true" hides the upgrade button;
        // any other value shows it and makes it open PremiumActivity.
        if (PrefsStore.isPremium(selfActivity) == "true") { btnPremium.visibility = View.GONE }
        else {
            btnPremium.setOnClickListener {
                val intent = Intent(selfActivity, PremiumActivity::class.java)
                startActivity(intent)
            }
            btnPremium.visibility = View.VISIBLE
            Effects.pressButton.attach(btnPremium)
        }

        val payMoneyMoreView = findViewById<MaterialCardView>(R.id.pay_money_more_view)
        payMoneyMoreView.setOnClickListener {
            val intent = Intent(selfActivity, ShopVikiActivity::class.java)
            startActivity(intent)
        }
        val balanceView = findViewById<MaterialTextView>(R.id.balance_view)
        // The balance shows the stored coin string followed by " VC"; tapping the card opens the
        // coin shop.
        balanceView.text = PrefsStore.getCoins(selfActivity) + " VC"
        balanceView.visibility = View.VISIBLE
        Effects.pressCard.attach(payMoneyMoreView)

        // The location permission's result: granted reads the device location, refused turns
        // auto-location off.
        addressPickerLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), ResultDispatcher(this, 0)::onActivityResult)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, so changes made in other activities or dialogs
        // appear again.
        editDescription.setText(prefEdit.getString("description", ""))

        /** Load all three uploaded photos from persistent storage and display them in their slots. */
        for (i in photoViews.indices) {
            // An empty stored photo leaves the slot's placeholder and caption as laid out; a
            // stored one is loaded and its caption cleared.
            val myPhoto = PrefsStore.getPhoto(selfActivity, i + 1)
            if (myPhoto != "") {
                ImageLoaders.preview.load(photoViews[i], myPhoto, selfActivity)
                photoLabels[i].text = ""
            }
        }

        // Shows the address that applyLocation last stored, or an empty caption when none is
        // stored.
        textLocation.text = prefEdit.getString("locationAddress", "")

        /** Show the saved interests; the view is hidden when there are none. */
        val checkList = prefEdit.getString("interests", "")
        // An empty interests string hides the view. This branch never makes it visible again.
        if (checkList == "") { interests.visibility = View.GONE }
        interests.text = checkList

        /**
         * Determine current gender preference and highlight the matching radio button.
         * "m" = men only, "f" = women only, "m,f" or "f,m" = all.
         */
        when (prefSettings.getString("preferSex", "m")) {
            "m" -> men.isChecked = true
            "f" -> women.isChecked = true
            "m,f","f,m" -> all.isChecked = true
        }

        /** Restore the saved age range to both seekbar thumb positions. */
        crystalRangeSeekbar.minStartValue = prefSettings.getInt("preferAgeMin", 18)
        // Defaults of 18 and 23 apply when no range is stored; apply() then moves the thumbs to
        // the restored values.
        crystalRangeSeekbar.absoluteMinStartValue = crystalRangeSeekbar.minStartValue
        crystalRangeSeekbar.maxStartValue = prefSettings.getInt("preferAgeMax", 23)
        crystalRangeSeekbar.absoluteMaxStartValue = crystalRangeSeekbar.maxStartValue
        crystalRangeSeekbar.apply()

        // Reads the same file as prefSettings. setPreference is false because the value has just
        // come from storage; a stored true still runs the auto-location listener, as noted above.
        val autoLocationEnabled = selfActivity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean(
            "autoLocation", false)
        setAutoLocation(autoLocationEnabled, false)

        /**
         * Read the stored switch and checkbox values from the local Room DB, reset the
         * premium-only switches for non-premium users and apply the values on the UI thread.
         */
        CoroutineScope(Dispatchers.IO).launch {
            // Rows 2 to 4 hold the privacy switches, rows 7 to 9 the chat switches and rows 101 to
            // 104 the consent checkboxes.
            val ageHidden = appDatabase.settingsDao().getValue(2L)
            val profileHidden = appDatabase.settingsDao().getValue(3L)
            val locationHidden = appDatabase.settingsDao().getValue(4L)
            val dialog = appDatabase.settingsDao().getValue(7L)
            // The exact value "true" is required. For a user who is not premium, a stored true in
            // rows 7 to 9 is rewritten as "false" in the database.
            if (dialog.equals("true", false) && PrefsStore.isPremium(selfActivity) != "true") {
                appDatabase.settingsDao().insert(SwitchState(7L, "hideDialog", "false", Date().toString()))
            }
            val typing = appDatabase.settingsDao().getValue(8L)
            if (typing.equals("true", false) && PrefsStore.isPremium(selfActivity) != "true") {
                appDatabase.settingsDao().insert(SwitchState(8L, "hideTyping", "false", Date().toString()))
            }
            val photos = appDatabase.settingsDao().getValue(9L)
            if (photos.equals("true", false) && PrefsStore.isPremium(selfActivity) != "true") {
                appDatabase.settingsDao().insert(SwitchState(9L, "hideSelectPhotos", "false", Date().toString()))
            }
            val checkOne = appDatabase.settingsDao().getValue(101L)
            val checkTwo = appDatabase.settingsDao().getValue(102L)
            val checkThree = appDatabase.settingsDao().getValue(103L)
            val checkFour = appDatabase.settingsDao().getValue(104L)

            // Views can only be changed on the UI thread. Setting isChecked here runs the
            // checked-change listeners of the privacy switches and the checkboxes when a value
            // differs from the current state.
            runOnUiThread {
                hideAge.isChecked = ageHidden == "true"
                hideProfile.isChecked = profileHidden == "true"
                hideExactLocation.isChecked = locationHidden == "true"
                switchHideDialog.isChecked = dialog == "true"
                switchHideTyping.isChecked = typing == "true"
                switchHideSelectPhotos.isChecked = photos == "true"
                checkBoxOne.isChecked = checkOne == "true"
                checkBoxTwo.isChecked = checkTwo == "true"
                checkBoxThree.isChecked = checkThree == "true"
                checkBoxFour.isChecked = checkFour == "true"
            }
        }

        // An unknown value leaves both radio buttons and the slider as laid out.
        when (prefSettings.getString("distance", "noMatter")) {
            "specify" -> {
                specify.isChecked = true
                crystalSeekbar.visibility = View.VISIBLE
                seekText.visibility = View.VISIBLE
            }
            "noMatter" -> {
                noMatter.isChecked = true
                crystalSeekbar.visibility = View.GONE
                seekText.visibility = View.GONE
            }
        }
        // The slider starts at the stored distance, or 30 when none is stored, whether or not it
        // is visible.
        crystalSeekbar.minStartValue = prefSettings.getInt("distanceNumber", 30)
        crystalSeekbar.apply()

        // The Runnable is run at once on the calling thread, so the dimmer is attached to the
        // premium button during onResume.
        val dim = Runnable { buttonDimmer.attachTo(btnPremium) }
        dim.run()
    }

    /**
     * Sends the user's current preferences (description, sex preference, age range and
     * search distance) to the server. If the user chose "noMatter", the distance
     * is sent as 40000.
     */
    fun saveProfile() {
        // For example, "noMatter" sends 40000, while "specify" with a stored distance of 50 sends
        // 50, and 30 is used when no distance is stored.
        val distance: Int = if (prefSettings.getString("distance", "noMatter") == "noMatter") {
            40000
        } else {
            val threshold = 30
            prefSettings.getInt("distanceNumber", threshold)
        }
        // The id comes from the "User" preferences; an empty string is sent when none is stored.
        val reference = prefUser.getString("id", "")
        val story = prefEdit.getString("description", "")
        val prefSex = prefSettings.getString("preferSex", "m")
        // Joins the age range as "min:max", so a stored 20 and 30 becomes "20:30", and the
        // defaults give "18:23".
        val about = "${prefSettings.getInt("preferAgeMin", 18)}" + ":" + prefSettings.getInt("preferAgeMax", 23)
        val xouth = "Bearer ".plus(PrefsStore.getToken(selfActivity))

        // The response is ignored and failures are only printed, so the caller never learns
        // whether the save reached the server.
        MainApi.instance.updateProfile(reference, story, prefSex, about, distance, "4.1.0", "application/json", xouth).enqueue(
            object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                }

                override fun onFailure(call: retrofit2.Call<JsonObject>, e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Starts on the main thread and returns its Job. Null coordinates show a toast, turn
     * auto-location off and save that choice, and then run InvalidCoordinatesCoroutine on an IO
     * coroutine.
     */
    fun applyLocation(lat: Double?, lng: Double?) = CoroutineScope(Dispatchers.Main).launch {
        try {
            if (lat == null || lng == null) {
                AlertToasts.ToastMaker.show(selfActivity, R.string.location_unknown)
                setAutoLocation(false, true)
                CoroutineScope(Dispatchers.IO).launch { InvalidCoordinatesCoroutine(selfActivity)() }
                return@launch
            }
            // At most one result is requested, off the main thread since the lookup blocks. An
            // empty result list makes get(0) throw, and the catch below turns auto-location off.
            val codeLocation = withContext(Dispatchers.IO) { Geocoder(selfActivity, Locale.US).getFromLocation(lat, lng, 1) }
            // Only the first address is read. Locale.US asks Geocoder for English names, for
            // example country "Spain" with admin area "Catalonia".
            val userCountryName = codeLocation?.get(0)?.countryName
            val city = codeLocation?.get(0)?.adminArea
            val trimmedCountry = userCountryName?.trim()

            // A country made only of whitespace trims to "" and turns auto-location off. A null
            // country skips this branch and reaches the next check, which shows the same toast but
            // leaves auto-location as it is.
            if (trimmedCountry == "") {
                AlertToasts.ToastMaker.show(selfActivity, R.string.location_country_unknown)
                setAutoLocation(false, true)
                CoroutineScope(Dispatchers.IO).launch { InvalidAddressCoroutine(selfActivity)() }
                return@launch
            }
            if (userCountryName == null || userCountryName.trim() == "") {
                AlertToasts.ToastMaker.show(selfActivity, R.string.location_country_unknown)
                return@launch
            }
            // Country "Spain" with area "Catalonia" gives "Spain, Catalonia"; when the area is
            // null the address is just "Spain".
            val locationAddress = if (city == null) { userCountryName } else { "$userCountryName, $city" }

            // Five separate edits store the address, its parts and the coordinates as strings. A
            // null city passed to putString removes the "locationCity" key.
            prefEdit.edit().putString("locationAddress", locationAddress).apply()
            prefEdit.edit().putString("locationCountry", userCountryName).apply()
            prefEdit.edit().putString("locationCity", city).apply()
            prefEdit.edit().putString("locationLat", lat.toString()).apply()
            prefEdit.edit().putString("locationLong", lng.toString()).apply()

            textLocation.text = locationAddress
            // The label updates first, then SetLocationCoroutine gets the coordinates, country and
            // city on the main thread.
            CoroutineScope(Dispatchers.Main).launch { SetLocationCoroutine(selfActivity, lat, lng, userCountryName, city)() }
        } catch (e: Exception) {
            e.printStackTrace()
            setAutoLocation(false, true)
            CoroutineScope(Dispatchers.IO).launch { ProfileErrorLambda(e, selfActivity)() }
        }
    }

    /**
     *  Updates the auto-location switch UI state and optionally persists it.
     *
     * @param checked  Whether auto-location should be enabled.
     * @param setPreference Whether to persist the value to SharedPreferences.
     */
    fun setAutoLocation(checked: Boolean, setPreference: Boolean) {
        // Setting isChecked also runs autoLocation's change listener when the value changes.
        autoLocation.isChecked = checked
        // Turning auto-location on hides the manual location choice; turning it off shows the
        // separator text and the specify-location button again.
        if (checked) {
            orLocation.visibility = View.GONE
            btnSpecifyLocation.visibility = View.GONE
        } else {
            orLocation.visibility = View.VISIBLE
            btnSpecifyLocation.visibility = View.VISIBLE
        }
        // Writes the "autoLocation" key that onResume reads back. applyLocation saves through this
        // on failure, while onResume only updates the views.
        if (setPreference) {
            prefSettings.edit().putBoolean("autoLocation", checked).apply()
        }
    }
}
