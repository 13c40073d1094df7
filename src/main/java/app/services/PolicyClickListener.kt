/*
 * Every click asks the system to view one fixed web address through the settings fragment,
 * whatever kind was given. That call throws if the fragment is no longer attached, and
 * ActivityNotFoundException is raised if no installed app can view the address.
 */
package app.services

import android.content.Intent
import android.net.Uri
import android.view.View
import app.settings.SettingsFragment

/** The settings' policy button: kind 3 opens the privacy policy page beside the terms page. */
class PolicyClickListener(private val fragment: SettingsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://chatapp.example/policy.htm")))
    }
}
