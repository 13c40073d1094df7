/*
 * On each tap, hands its product to VikiCoins.launchPurchaseFlow; it holds no other state.
 */
package app.billing

import android.view.View

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.evvirio.vikiroom.buy.VikiCoins

class CoinPackageSelectListener(
    val coins: VikiCoins,
    val product: ProductInfo
) : View.OnClickListener {

    override fun onClick(view: View?) {
        coins.launchPurchaseFlow(product)
    }
}
