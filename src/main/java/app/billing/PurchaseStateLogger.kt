/*
 * Builds one message from the profile id, the current purchases element, the response code and the
 * debug message, then reports it with activity.defaultCoinAmount.
 */
package app.billing

import app.api.BackendErrorApi
import com.evvirio.vikiroom.buy.VikiCoins
import kotlin.jvm.internal.Ref

class PurchaseStateLogger {
    suspend fun log(activity: VikiCoins, profileId: String, purchases: Ref.ObjectRef<String>, responseCode: Int, debugMessage: String?, coins: VikiCoins) {
        val message = "profileId = $profileId, purchases = ${purchases.element}, responseCode = $responseCode, debugMessage = $debugMessage"
        BackendErrorApi.reportCrash(activity.defaultCoinAmount, message, coins)
    }
}
