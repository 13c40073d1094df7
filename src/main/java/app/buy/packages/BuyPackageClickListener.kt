/*
 * Handles the confirm button of a package-purchase dialog. It reads the stored coin balance and,
 * when that balance is below the tapped row's price, shows a coins error and opens the VikiCoins
 * screen. It then posts the premium purchase request with the stored user id, language and bearer
 * token, and PostBuyPremiumCallback handles the reply.
 */
package app.buy.packages

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import app.ui.AlertToasts.ToastMaker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins

class BuyPackageClickListener(
    val context: Context,
    val adapter: PremiumPackageAdapter,
    val position: Int,
    val packageModel: PackageModel,
) : DialogInterface.OnClickListener {
    override fun onClick(dI: DialogInterface?, i: Int) {
        val context = this.context
        // Extra check if coins are not enough to buy item
        val coins: Int = Integer.parseInt(PrefsStore.getCoins(context))
        val items = adapter.items
        // The price comes from the adapter row at position, so 50 stored coins against a price of
        // 100 shows the error.
        if (coins < items[position].price) {
            ToastMaker.showStringToast(context , R.string.coins_err)
            context.startActivity(Intent(context, VikiCoins::class.java))
        }

        val packId: Int = packageModel.packageId
        val sheetDialog : BottomSheetDialog = adapter.sheetDialog
        val token = "Bearer " + PrefsStore.getToken(context)
        val userId = PrefsStore.getId(context)
        val lang = PrefsStore.getLanguage(context)

        // The callback gets the adapter's bottom sheet so it can close it, and the user id for the
        // analytics event.
        MainApi.service.postBuyPremium(userId, packId, lang, "4.1.0", "application/json", token)
            .enqueue(
                PostBuyPremiumCallback(
                    context,
                    sheetDialog,
                    userId
                )
            )
    }
}
