/*
 * Every click starts the profile editing activity through the tiles fragment, whatever kind was
 * given. The context only names the intent's target package.
 */
package app.tiles

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.profile.EditProfile

/** The tiles tab's profile box: kind 0 opens the editing of my profile. */
class TileCardListener(private val kind: Int, private val context: Context, private val fragment: TilesFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(context, EditProfile::class.java))
    }
}
