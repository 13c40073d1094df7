/*
 * Kind 0 opens the VikiCoins purchase screen from a Public profile. Any other kind vibrates for
 * 120 ms and asks a SettingsDialogHost to confirm clearing chat history and media. The dialog's
 * buttons decide whether deletion goes ahead.
 */
package app.ui.listeners

import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.settings.CacheDialogClickListener
import app.settings.SettingsDialogHost
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.profile.Public

class PublicClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val x = target as Public
                // The intent is built from the profile's activity but started through the profile
                // itself.
                x.startActivity(Intent(x.activity, VikiCoins::class.java))
            }

            else -> {

                // A target that is not a SettingsDialogHost throws ClassCastException here.
                val self = target as SettingsDialogHost

                // getSystemService may return null; the ?. call then skips the vibration but still
                // shows the dialog.
                val vibe = self.context.getSystemService(Vibrator::class.java)
                vibe?.vibrate(VibrationEffect.createOneShot(120, VibrationEffect.DEFAULT_AMPLITUDE))

                val builder = AlertDialog.Builder(self.context)
                val title = self.resources.getString(R.string.clear_history_and_media)

                builder.setTitle(title)
                builder.setMessage(self.resources.getString(R.string.will_delete_media))
                // The positive button opens the deletion sheet (CacheDialogClickListener); the
                // negative button just closes the dialog.
                builder.setPositiveButton(self.resources.getString(R.string.delete_history), CacheDialogClickListener(self))
                builder.setNegativeButton(self.resources.getString(R.string.cancel), null)
                builder.show()
            }
        }
    }
}
