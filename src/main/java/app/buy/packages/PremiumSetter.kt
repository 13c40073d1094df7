/*
 * Builds and shows the premium bottom sheet. It looks up the sheet's views, can wire a submit
 * button to the payment screen, and attaches a PremiumPackageAdapter over an empty list. The same
 * list, adapter and views are handed to the package loader, which fills them. A main-thread
 * handler then starts AnimationLoopTask after six seconds, and the sheet is shown last.
 */
package app.buy.packages

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import effects.ViewEffects
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.atomic.AtomicInteger

object PremiumSetter {
    fun showPremiumSheet(baseActivity: AppCompatActivity , showSubmit: Boolean ) {
        val dialog = BottomSheetDialog(baseActivity)
        dialog.setContentView(R.layout.bottom_sheet_premium)
        val sheetLayout = dialog.findViewById<NestedScrollView>(R.id.layout_submit_dialog_container_main)
        val rvSheetLayout = dialog.findViewById<LinearLayout>(R.id.item_child_scroll)
        val packagesRV = dialog.findViewById<RecyclerView>(R.id.subBuyPackages)
        val chatLottieAnimView = dialog.findViewById<LottieAnimationView>(R.id.chatLottieAnim)
        val btnSubmitDialog = dialog.findViewById<MaterialButton>(R.id.btn_submit_dialog)

        // If any of these views is missing from the layout, the method returns before anything is
        // shown.
        if (sheetLayout == null || rvSheetLayout == null || packagesRV == null || chatLottieAnimView == null || btnSubmitDialog == null) {
            return
        }

        // When showSubmit is false, the button's visibility is left as the layout sets it.
        if (showSubmit) {
            btnSubmitDialog.visibility = View.VISIBLE
            btnSubmitDialog.setOnClickListener {
                BetweenActivities.openPaymentActivity(
                    baseActivity,
                    targetUid = null,
                    source = "premium"
                )
            }
            ViewEffects.ButtonEffect.attach(btnSubmitDialog)
        }

        // The adapter, the loader and AnimationLoopTask all share this list object, so the adapter
        // shows whatever entries the loader adds to it.
        val packages = ArrayList<PackageModel>()
        val packagesAdapter = PremiumPackageAdapter(packages, dialog)
        val manager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        // Stable ids are enabled before the adapter is set on the RecyclerView, because
        // RecyclerView.Adapter throws if this setting changes while observers are registered.
        packagesAdapter.setHasStableIds(true)

        // layout manager
        packagesRV.layoutManager = manager
        packagesRV.setHasFixedSize(true)
        packagesRV.setItemViewCacheSize(20)

        // set item animator to DefaultItemAnimator
        packagesRV.setItemAnimator(DefaultItemAnimator())
        packagesRV.adapter = packagesAdapter

        PremiumActivity.PremiumPackagesLoader.fetchPremiumPackages(
            packagesAdapter,
            packagesRV,
            chatLottieAnimView,
            baseActivity,
            packages
        )

        val handler = Handler(Looper.getMainLooper())
        // The counter starts at 0 and is passed to the task along with the handler.
        val pos = AtomicInteger(0)
        handler.postDelayed(AnimationLoopTask(packages , baseActivity , packagesAdapter , chatLottieAnimView , packagesRV , pos , handler) , 6000 ) // 6 seconds Get in

        dialog.show()



    }



}
