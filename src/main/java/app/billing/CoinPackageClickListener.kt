/*
 * Starts the purchase flow for one fixed product on the owning VikiCoins screen whenever the view
 * is tapped.
 */
package app.billing

import android.view.View

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.evvirio.vikiroom.buy.VikiCoins

class CoinPackageClickListener(
    val coins: VikiCoins,
    val product: ProductInfo
) : View.OnClickListener {

    public override fun onClick(view: View?) {
        coins.launchPurchaseFlow(product)
    }
}
