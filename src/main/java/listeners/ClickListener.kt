/*
 * Branches on kind: kind 0 toggles a view in place, and every other kind hands the same activity,
 * kind and view to LocationLanguageClickListener.
 */
package listeners

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.listeners.LocationLanguageClickListener
import com.evvirio.vikiroom.R

/**
 * Kind 0 on RegisterAddPhoto: the "standard photos" title shows or hides the strip of standard
 * pictures. Any other kind is the Language screen's "ready" button, which goes on to Login.
 */
class ClickListener(private val activity: AppCompatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            val strip = activity.findViewById<View>(R.id.standardPhotoRecycler)
            // Only VISIBLE counts as shown, so both GONE and INVISIBLE turn into VISIBLE and a
            // hidden strip always reappears after a tap.
            strip.visibility = if (strip.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        } else {
            LocationLanguageClickListener(activity, kind).onClick(v)
        }
    }
}
