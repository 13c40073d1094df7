/*
 * On tap, starts the Public activity for the user at the fixed adapter position given at
 * construction.
 */
package app.ranking

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.profile.Public

class OpenProfileClickListener(
    private val adapter: ScoreAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(v.context, Public::class.java).apply {
            putExtra("top", true)
            // The row is read from the adapter when the card is clicked, not when it is bound.
            putExtra("userId", adapter.scoreList[position].userId)
        }
        v.context.startActivity(intent)
    }
}
