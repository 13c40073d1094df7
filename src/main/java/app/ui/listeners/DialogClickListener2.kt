/*
 * One click handler covers three behaviours, picked by kind. Kind 0 opens the premium purchase
 * screen from a Public profile. Kind 1 vibrates and asks a SettingsFragment user to confirm
 * signing out. Every other kind runs back navigation on an OnBackPressedDispatcher. The target is
 * cast to the type each kind expects, so whoever builds the listener must pair target and kind
 * correctly.
 */
package app.ui.listeners

import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AlertDialog
import app.settings.SettingsFragment
import app.settings.SignOutClickListener
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.profile.Public

class DialogClickListener2(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {

                // A target that is not a Public throws ClassCastException here.
                val dialog = target as Public
                dialog.startActivity(Intent(dialog.activity, PremiumActivity::class.java))

            }

            1 -> {

                // requireContext() throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                val self = target as SettingsFragment

                val vibe = self.requireContext().getSystemService(Vibrator::class.java)
                vibe?.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))

                val builder = AlertDialog.Builder(self.requireContext())
                val title = self.resources.getString(R.string.action_sign_out)

                builder.setTitle(title)
                builder.setMessage(self.resources.getString(R.string.log_out))
                // Only the positive button does any work, handing off to SignOutClickListener; the
                // null negative listener simply dismisses the dialog.
                builder.setPositiveButton(self.resources.getString(R.string.action_sign_out), SignOutClickListener(self))
                builder.setNegativeButton(self.resources.getString(R.string.cancel), null)
                builder.show()

            }

            else -> {
                // For other kinds the target must be an OnBackPressedDispatcher; any other type throws
                // ClassCastException.
                val self = target as OnBackPressedDispatcher

                self.onBackPressed()
            }
        }
    }
}
