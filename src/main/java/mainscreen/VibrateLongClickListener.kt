/*
 * Long-press handler that vibrates for 40 ms at default amplitude when a Vibrator is available,
 * opens the activity's chat menu, and always consumes the press.
 */
package mainscreen

import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.evvirio.vikiroom.MainActivity

class VibrateLongClickListener(val activity: MainActivity): View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {
        val v = activity.self.getSystemService(Vibrator::class.java)
        v?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
        activity.chatMenu.showMenu()
        return true

    }

}
