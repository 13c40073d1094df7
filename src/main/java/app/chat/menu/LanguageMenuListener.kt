/*
 * Saves the language picked in a popup menu and restarts the screen. For each of the seven listed
 * codes, the item's condensed title is written under "languageGlobal" in the private "Settings"
 * preferences, and then host.activity is recreated; any other title changes nothing.
 */
package app.chat.menu

import android.content.Context
import android.view.MenuItem
import android.widget.PopupMenu
import com.evvirio.vikiroom.login.Login

class LanguageMenuListener(val login: Login, val host: LanguageMenu) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // An item matches only when its titleCondensed is exactly one of these codes, such as
        // "de"; a null titleCondensed becomes the string "null" and matches none.
        when (menuItem.titleCondensed.toString()) {
            "en" -> {
                // This equals the matched branch key, so the stored value is the code itself, such
                // as "es".
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the new code is already readable when the activity is recreated.
                preferences.edit().putString("languageGlobal", language).apply()
                // Recreation comes after saving, so the restarted activity finds the stored value
                // in place.
                host.activity.recreate()
            }
            "es" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
            "fr" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
            "it" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
            "pt" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
            "ru" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
            "de" -> {
                val language = menuItem.titleCondensed.toString()
                val ctx: Context = login
                val preferences = ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences.edit().putString("languageGlobal", language).apply()
                host.activity.recreate()
            }
        }

        // Returns true for every item, matched or not, so the click counts as handled.
        return true
    }
}
