/*
 * Dispatches a tap by kind: 0 buys a product, 1 hands the click to
 * MessagesListAdapter.onWrapperClick, and any other value opens this app's system details settings
 * and closes a bottom sheet.
 */
package app.billing

import android.content.Intent
import android.net.Uri
import android.view.View

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.chat.messages.MessagesListAdapter

class MultiActionClickListener(val kind: Int, val owner: Any, val data: Any) : View.OnClickListener {

    public override fun onClick(view: View?) {
        when (kind) {
            0 -> (owner as VikiCoins).launchPurchaseFlow(data as ProductInfo)
            1 -> MessagesListAdapter.onWrapperClick(
                owner as MessagesListAdapter<*>,
                data as MessagesListAdapter.Wrapper, view!!
            )
            else -> {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val mainActivity = owner as MainActivity
                // Builds a package: Uri from MainActivity's own package name so the settings page
                // shows this app; the sheet in data is dismissed after the activity starts.
                intent.data = Uri.fromParts("package", mainActivity.packageName, null as String?)
                mainActivity.startActivity(intent)
                (data as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
            }
        }
    }
}
