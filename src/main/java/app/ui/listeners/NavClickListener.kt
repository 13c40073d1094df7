package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.login.RegisterPreferences
import com.evvirio.vikiroom.profile.EditProfile

/**
 * Class that represents a listener that performs an action depending on the msg parameter upon clicking the corresponding item.
 * @see RegisterPreferences
 */
public class NavClickListener(public val v: Context, public val msg: Int) : View.OnClickListener {

    /**
     * The clicked view is ignored; only msg and the stored context decide the action.
     */
    override fun onClick(v: View?) {
        // Action to be performed depending on the msg value
        when(this.msg) {
            0 -> {
                // Open the edit profile activity
                val context = this.v
                val intent = Intent(context, EditProfile::class.java)
                context.startActivity(intent)
            }
            1 -> {
                // Show the main menu
                SheetDialogs.showMainMenu(this.v)
            }
            else -> {
                // Vibrate and show the distance seekbar with its text
                val registerPreferences = this.v as RegisterPreferences
                val hostActivity = registerPreferences.hostActivity
                val vibrator = hostActivity.getSystemService(Vibrator::class.java)
                if (vibrator != null)
                    // A 40 ms one-shot at the default amplitude (-1); devices without a vibrator
                    // skip it but still show the seekbar.
                    vibrator.vibrate(VibrationEffect.createOneShot(40, -1))
                registerPreferences.distanceSeekbar.visibility = View.VISIBLE
                registerPreferences.seekText.visibility = View.VISIBLE
            }
        }
    }
}
