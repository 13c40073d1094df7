/*
 * Play Billing state listener for the coin shop. On a successful setup it builds one in-app
 * product entry per id, queries their details asynchronously, and dispatches the result on the UI
 * thread. Any other setup result, and any disconnect, is only logged.
 */
package app.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.evvirio.vikiroom.buy.VikiCoins

/**
 * The store connection of the coin shop: once it is up, asks the store for the six coin packages
 * and hands their details to the shop's buttons (ResultDispatcher.onProductDetails).
 */
class BillingConnectionListener(private val coins: VikiCoins) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(coins.logTag, "onBillingSetupFinished: ${billingResult.responseCode}")
        // A setup that does not answer OK stops here, so in that case no product details are asked
        // for.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        // Order matters only for the list handed on; each id becomes an INAPP product entry in the
        // same query.
        val products = listOf("vikicoins_10", "vikicoins_30", "vikicoins_50", "vikicoins_100", "vikicoins_300", "vikicoins_500").map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.INAPP).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // The dispatch is posted with runOnUiThread so the dispatcher can update views, and the
        // details are copied into a new ArrayList before being handed on.
        coins.billingClient.queryProductDetailsAsync(params) { result, details ->
            coins.runOnUiThread { ResultDispatcher(coins, 0).onProductDetails(result, ArrayList(details)) }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(coins.logTag, "onBillingServiceDisconnected")
    }
}
