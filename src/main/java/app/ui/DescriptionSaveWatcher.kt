/*
 * Saves profile description edits as they are typed. preferences must be assigned before the first
 * text change. A write and GlobalChat.isNeedToSaveProfile = true happen only when the text differs
 * from the stored "description".
 */
package app.ui

import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher
import app.injection.PreferenceWriter
import com.evvirio.vikiroom.messaging.GlobalChat

class DescriptionSaveWatcher() : TextWatcher {

    lateinit var preferences: SharedPreferences

    override fun afterTextChanged(s: Editable) { }

    override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) { }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        val newDescription = s.toString()
        if (newDescription != preferences.getString("description", "")){
            GlobalChat.isNeedToSaveProfile = true
            PreferenceWriter.putString(preferences, "description", newDescription)
        }
    }
}
