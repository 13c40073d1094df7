/*
 * Ignores kind and the clicked view: any click finishes the coin shop activity.
 */
package app.billing

import android.view.View
import com.evvirio.vikiroom.buy.VikiCoins

/** The coin shop's back button (kind 0): closes the shop. */
class ButtonClickListener(private val coins: VikiCoins, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        coins.finish()
    }
}
