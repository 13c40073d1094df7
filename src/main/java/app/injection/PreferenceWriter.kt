/*
 * apply() writes to disk in the background, and a null value removes the key, as
 * SharedPreferences.Editor does.
 */
package app.injection

import android.content.SharedPreferences

/**
 * Writes one string value into the given preferences; the app's stores read it back by key.
 */
object PreferenceWriter {

    @JvmStatic
    fun putString(preferences: SharedPreferences, key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
