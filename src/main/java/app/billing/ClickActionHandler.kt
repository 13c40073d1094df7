/*
 * Kind 0 buys the payload product through VikiCoins; any other kind opens a text-input sheet to
 * edit the username.
 */
package app.billing

import android.content.Context
import android.view.View

import app.ui.SheetDialogs
import app.ui.listeners.ProfileFragment

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.evvirio.vikiroom.buy.VikiCoins

class ClickActionHandler(
    val context: Context,
    val payload: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 0) {
            (context as VikiCoins).launchPurchaseFlow(payload as ProductInfo)
        } else {
            // The sheet starts from the stored "username" in the "User" preferences, or empty if
            // none is saved; payload must then be a ProfileFragment, whose txtUsername is passed
            // along.
            val prefs = context.getSharedPreferences("User", 0)
            val username = prefs.getString("username", "") ?: ""
            SheetDialogs.showTextInputSheet(
                username,
                context,
                (payload as ProfileFragment).txtUsername
            )
        }
    }
}
