/*
 * Reacts to the language spinner when the chosen position differs from the stored one. It maps the
 * position to a language code and empties the shared service lists and loot box items. It then
 * stores the position and code in preferences and restarts the activity stack with the main screen
 * under the settings screen.
 */
package app.settings

import android.app.TaskStackBuilder
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import app.api.LootBoxCache
import app.api.ServicesApi
import app.injection.PreferenceWriter as PrefsWriter
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.settings.SettingsActivity

internal class LanguageSelectedListener(private val fragment: SettingsFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position is reloaded from preferences on every callback, so picking the language
        // that is already stored does nothing.
        fragment.selectedLanguagePos = fragment.prefSettings.getInt("languagePos", 0)

        if (position != fragment.selectedLanguagePos) {
            // Maps the position to a code; for example, 3 gives "fr", while 0 and any position
            // above 6 fall back to "en".
            val vLanguageCur = when (position) {
                1 -> "de"
                2 -> "es"
                3 -> "fr"
                4 -> "it"
                5 -> "pt"
                6 -> "ru"
                else -> "en"
            }

            ServicesApi.services.clear()
            ServicesApi.pendingServices.clear()
            ServicesApi.failedServices.clear()
            LootBoxCache.items.clear()

            fragment.prefSettings.edit().putInt("languagePos", position).apply()
            // The same code goes to "languageLocal" through PrefsWriter and to "languageGlobal"
            // directly.
            PrefsWriter.putString(fragment.prefSettings, "languageLocal", vLanguageCur)

            fragment.prefSettings.edit().putString("languageGlobal", vLanguageCur).apply()

            val intentSettings = Intent(fragment.context, SettingsActivity::class.java)

            // TaskStackBuilder starts these as a fresh task, MainActivity first and
            // SettingsActivity on top, so the user lands back on settings.
            TaskStackBuilder.create(fragment.context)
                .addNextIntent(Intent(fragment.context, MainActivity::class.java))
                .addNextIntent(intentSettings)
                .startActivities()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        fragment.selectedLanguagePos = fragment.prefSettings.getInt("languagePos", 0)
    }
}
