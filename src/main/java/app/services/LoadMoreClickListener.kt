/*
 * Every click starts the coin shop activity from the context passed in at construction, whatever
 * kind the listener was built with.
 */
package app.services

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.buy.VikiCoins

/** "Get more" under the bought services: services are paid with VikiCoins, so it opens the coin shop. */
class LoadMoreClickListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        context.startActivity(Intent(context, VikiCoins::class.java))
    }
}
