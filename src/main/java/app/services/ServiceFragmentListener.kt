/*
 * Every click starts the collection activity through the tiles fragment, with the boolean extra
 * "services" set to true, whatever kind was given. The context only supplies the package for the
 * intent.
 */
package app.services

import android.content.Context
import android.content.Intent
import android.view.View
import app.tiles.TilesFragment
import com.evvirio.vikiroom.gifts.collection.CollectionActivity

/** The tiles tab's collection card: kind 1 opens my collection on its services page. */
class ServiceFragmentListener(private val context: Context, private val fragment: TilesFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(context, CollectionActivity::class.java).putExtra("services", true))
    }
}
