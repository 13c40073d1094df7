package app.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.vikiroom.gifts.LootActivity
import com.evvirio.vikiroom.login.RegisterPreferences

/**
 * target is typed AppCompatActivity but is cast per kind: kind 0 hides distance controls on
 * RegisterPreferences, and other kinds go back on LootActivity.
 */
class PreferenceClickListener(private val target: AppCompatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val self = target as RegisterPreferences

                self.context.getSystemService(Vibrator::class.java)
                    ?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

                // The seekbar and its label are hidden when distance does not matter.
                self.distanceSeekbar.visibility = View.GONE
                self.seekText.visibility = View.GONE
                return
            }

            else -> {
                (target as LootActivity).onBackPressedDispatcher.onBackPressed()
                return
            }
        }
    }

}
