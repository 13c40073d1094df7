/*
 * Receives Play Billing purchase updates for VikiCoins. On success, every product of every
 * purchase is sent to the server via MainApi with its purchase token and the user's bearer token,
 * and the reply goes to PurchaseCallback. Every result except user cancellation is also summarized
 * and logged by PurchaseStateLogger on an IO coroutine, and an ERROR result shows a vibrating
 * toast.
 */
package app.billing

import android.util.Log

import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import app.ui.AlertToasts.ToastMaker

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class PurchaseUpdateListener(val coins: VikiCoins, val tag: String) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase?>?) {
        val responseCode = billingResult.responseCode
        val context = coins

        // Response code 0 is BillingResponseCode.OK; null entries are skipped, and a purchase with
        // several products sends one request per product.
        if (responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                if (purchase != null) {
                    for (productId in purchase.products) {
                        Log.d(coins.logTag, "productId: " + productId)
                        Log.d(coins.logTag, "purchase: " + purchase)
                        val apiService = MainApi.instance

                        val purchaseJson = JSONObject(purchase.originalJson)
                        // The token comes from the JSON "token" key, falling back to
                        // "purchaseToken", and to an empty string when neither exists.
                        apiService.sendPurchase(
                            productId,
                            purchaseJson.optString("token", purchaseJson.optString("purchaseToken")),
                            "4.1.0",
                            "application/json",
                            "Bearer " + PrefsStore.getToken(context)
                        ).enqueue(
                            PurchaseCallback(
                                coins, PrefsStore.getId(context), context
                            )
                        )
                    }
                }
            }
        }

        // 1 is USER_CANCELED, so every other code, success included, is logged.
        if (responseCode != 1) {
            try {
                val debugMessage = billingResult.debugMessage

                var details = "unknown"
                if (purchases != null) {
                    // Only the last purchase's summary survives the loop; a null entry or an empty
                    // product list throws, and the catch below skips logging.
                    for (purchase in purchases) {
                        val purchaseTime = purchase!!.purchaseTime
                        val products = purchase.products
                        val firstProduct = products[0]
                        val purchaseJson = JSONObject(purchase.originalJson)
                        // Example: a JSON purchaseState of 4 gives state 2; any other value, or a
                        // missing key, gives 1.
                        val state = if (purchaseJson.optInt("purchaseState", 1) != 4) 1 else 2
                        val acknowledged = purchaseJson.optBoolean("acknowledged", true)
                        details =
                            "time = $purchaseTime | product = $firstProduct | state = $state | acknowledged = $acknowledged"
                    }
                }

                CoroutineScope(Dispatchers.IO).launch {
                    PurchaseStateLogger().log(coins, tag, Ref.ObjectRef<String>().apply { element = details }, responseCode, debugMessage, context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (billingResult.responseCode == 6) {
            ToastMaker.showToastWithVibration(context, R.string.problem_occurred)
        }
    }
}
