/*
 * Handles a click on a premium-only switch. Non-premium users get a promo, and a one-time block
 * can reject turning the switch on; otherwise the new state goes to SaveDialogStateTask.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher

class SwitchClickListener(
    private val context: Context,
    private val switchView: SwitchMaterial,
    private val sheet: BottomSheetDialog,
    private val toggleFlag: Ref.BooleanRef,
    private val database: AppDatabase
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val ctx = context
        val premiumFlag = PrefsStore.isPremium(ctx)
        // Only the exact string "true" counts as premium; any other value, including null, is
        // treated as not premium.
        val isPremium = (premiumFlag == "true")

        val switch = switchView

        if (!isPremium) {
            // Not premium → show promo
            switch.isChecked = false
            SheetDialogs.showAnimatedPromo(ctx)
            sheet.dismiss()
            return
        }

        // If user tries to enable switch but toggleFlag is set → block
        if (switch.isChecked && toggleFlag.element) {
            switch.isChecked = false
            SheetDialogs.showMessageRes(ctx, R.string.feature_unavailable)
            toggleFlag.element = false
            return
        }

        // Haptic feedback
        val vibrator = ctx.getSystemService(Vibrator::class.java)
        vibrator?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        val scheduler = Dispatchers.Default
        // Runs with an IO-dispatched scope; onClick returns without waiting for it.
        CoroutineLauncher.launch(
            CoroutineScope(Dispatchers.IO),
            null,
            { SaveDialogStateTask(switch, database).run() },
            3
        )
    }
}
