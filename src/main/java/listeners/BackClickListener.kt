/*
 * Forwards the tap to the activity's back dispatcher, so registered back callbacks run as for the
 * system button; other kinds do nothing.
 */
package listeners

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** Kind 0: the screen's back arrow goes back as the system back button does. */
class BackClickListener(private val activity: AppCompatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) activity.onBackPressedDispatcher.onBackPressed()
    }
}
