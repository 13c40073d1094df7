/*
 * Every click asks the system to view one fixed web address through the settings fragment; kind
 * never changes the address. Throws ActivityNotFoundException when no app handles the intent.
 */
package app.tiles

import android.content.Intent
import android.net.Uri
import android.view.View
import app.settings.SettingsFragment

/** The settings' site button: kind 2 opens the app's web site, the host of its terms page. */
class SiteClickListener(private val fragment: SettingsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://chatapp.example/")))
    }
}
