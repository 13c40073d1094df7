/*
 * Handles clicks for two screens, chosen by typeId. The value 0 opens a map picker from the
 * RegisterLocation screen, and any other value marks the language screen as done and moves to
 * Login. The activity passed in must match the chosen branch, because each branch casts it.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.login.RegisterLocation
import com.evvirio.vikiroom.login.introduce.Language
import app.ui.UserPrefs as PrefsStore
import androidx.appcompat.app.AppCompatActivity
import app.maps.MapPickerOptions

class LocationLanguageClickListener(
    private val activity: AppCompatActivity,
    private val typeId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (typeId) {
            0 -> {
                val registerLocation = activity as RegisterLocation
                try {
                    val lat = PrefsStore.getLocationLat(registerLocation.activity)
                    val lon = PrefsStore.getLocationLong(registerLocation.activity)
                    // A blank stored latitude falls back to a fixed value, while a non-numeric one
                    // throws NumberFormatException, which is caught below so the picker never
                    // opens.
                    val ferLat: Double = if (lat.trim() == "") {
                        22.9501380
                    } else {
                        lat.toDouble()
                    }
                    val ferLong: Double = if (lon.trim() == "") {
                        62.840088
                    } else {
                        lon.toDouble()
                    }
                    val options = MapPickerOptions().apply {
                        // A value of -1.0 in either coordinate replaces both, so a stored latitude
                        // of "-1" with a longitude of "10.5" still yields the New York pair.
                        if (ferLat == -1.0 || ferLong == -1.0) {
                            latitude = 40.748672 // Default: New York
                            longitude = -73.985628
                        } else {
                            latitude = ferLat
                            longitude = ferLong
                        }

                        // Auto-locate and a zoom of 2 are applied whichever coordinates were
                        // chosen above.
                        autoLocate = true
                        zoom = 2F
                        // UI Customization
                        showSearch = false
                        colorPrimary = R.color.secondary_text_dark_nodisable
                        colorSecondary = R.color.secondary_text_dark_nodisable
                        colorAccent = R.color.cardview_dark_background
                        colorText =  R.color.secondary_text_dark_nodisable
                        colorBackground = R.color.ferrari_red
                        titleRes = R.string.location_title

                        // Behavior
                        showConfirm = false
                        allowCurrent = true
                    }

// Create the intent
                    val intent = options.build(registerLocation)
                    // The picker's result goes to the callback registered with RegisterLocation's
                    // activityResultLauncher, not to this listener.
                    registerLocation.activityResultLauncher.launch(intent)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()

                }
            }

            else -> {

                val language = activity as Language
                val introduceSharedPreferences = language.prefIntro
                val introduceSharedPreferencesEditor = introduceSharedPreferences.edit()
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // Login can already see languageScreen as false when it starts.
                introduceSharedPreferencesEditor.putBoolean("languageScreen", false)
                introduceSharedPreferencesEditor.apply()
                val signupscreen = Intent(language, Login::class.java)
                signupscreen.putExtra("loginBack", false)
                language.startActivity(signupscreen)
            }
        }
    }
}
