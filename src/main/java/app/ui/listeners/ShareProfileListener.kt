/*
 * On click, reads the stored username from the "User" preferences and either opens a sheet to
 * enter one or shares a profile link through the system share chooser.
 */
package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.SheetDialogs

public class ShareProfileListener(public val s: ProfileFragment, public val v: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        val username: String = this.v.getSharedPreferences("User", 0).getString("username", "") ?: ""
        // A missing key falls back to "", and trimming makes a whitespace-only username count as
        // missing too.
        if (username.trim() == "") {
            // Without a username the text input sheet for it is shown
            SheetDialogs.showTextInputSheet(username, this.v, this.s.txtUsername)
        } else {
            // Share the profile link of the user
            val text = "https://app.example/a/profile?u=$username"
            val intent = Intent()
            intent.setAction("android.intent.action.SEND")
            intent.putExtra("android.intent.extra.TEXT", text)
            intent.setType("text/plain")
            // A null title leaves the chooser heading to the system.
            this.v.startActivity(Intent.createChooser(intent, null))
        }
    }
}
