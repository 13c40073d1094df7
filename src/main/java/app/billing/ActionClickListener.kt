/*
 * Reacts to a tap according to kind, either buying a product or opening a user's Public screen.
 */
package app.billing

import android.content.Context
import android.content.Intent
import android.view.View

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.profile.Public

class ActionClickListener(
    val context: Context,
    val data: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Kind 0 requires context to be a VikiCoins and data a ProductInfo; other kinds need data
        // to be a user id String.
        if (kind == 0) {
            (context as VikiCoins).launchPurchaseFlow(data as ProductInfo)
        } else {
            val profile = Intent(context, Public::class.java)
            profile.putExtra("top", true)
            profile.putExtra("userId", data as String)
            context.startActivity(profile)
        }
    }
}
