package app.injection

import android.content.SharedPreferences

/**
 * Writes one string value into the given preferences.
 */
object PreferenceWriter {
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
