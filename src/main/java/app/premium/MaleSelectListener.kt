/*
 * Counterpart of FemaleSelectListener. With resId 0 on a PremiumActivity it shows the
 * male_premium_only string in a message sheet. Any other resId marks male as chosen on a
 * RegisterBase form.
 */
package app.premium

import com.evvirio.vikiroom.R
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.SheetDialogs
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.login.RegisterBase

internal class MaleSelectListener(
    val activity: AppCompatActivity,
    val resId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (resId) {
            // Unlike the female listener, resId 0 only shows a message and does not open the
            // purchase sheet.
            0 -> SheetDialogs.showMessage(
                (activity as PremiumActivity).activityContext,
                activity.resources.getString(R.string.male_premium_only)
            )

            else -> {
                activity as RegisterBase
                // true stands for male, the inverse of the false set by FemaleSelectListener.
                activity.flagValue = true
                activity.maleSelectionButton.setBackgroundColor(Color.parseColor("#d81b60"))
                activity.maleSelectionButton.alpha = 1.0f
                activity.femaleSelectionButton.alpha = 0.7f
                activity.femaleSelectionButton.setBackgroundColor(Color.GRAY)
            }
        }
    }
}
