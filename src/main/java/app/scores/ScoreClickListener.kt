/*
 * Opens the Public profile screen for the tapped score entry, passing its profileId as userId and
 * a top flag set to true; the entry is read from the adapter's list at the stored position.
 */
package app.scores

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.profile.Public

class ScoreClickListener(private val adapter: ScoreAdapter, private val position: Int) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // Go to profile (Public)
        val intent = Intent(v.context, Public::class.java)
        intent.putExtra("top", true)
        intent.putExtra("userId", adapter.scoreList[position].profileId)
        v.context.startActivity(intent)
    }
}
