/*
 * Keeps a text view in step with the "coins" preference, showing its value followed by " VC" and
 * ignoring changes to every other key.
 */
package app.ui

import android.content.SharedPreferences
import com.google.android.material.textview.MaterialTextView

class CoinsTextListener(private val coinsText: MaterialTextView) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key != "coins") return
        coinsText.text = sharedPreferences?.getString("coins", "0") + " VC"
    }

}
