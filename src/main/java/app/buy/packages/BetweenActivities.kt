/*
 * openPaymentActivity always starts the coin shop; targetUid and source are accepted but are not
 * put into the intent.
 */
package app.buy.packages

import android.app.Activity
import android.content.Intent
import com.evvirio.vikiroom.buy.VikiCoins

/** Moves between the paid screens: the premium sheet's submit button opens the coin shop. */
object BetweenActivities {
    fun openPaymentActivity(activity: Activity, targetUid: String?, source: String) {
        activity.startActivity(Intent(activity, VikiCoins::class.java))
    }
}
