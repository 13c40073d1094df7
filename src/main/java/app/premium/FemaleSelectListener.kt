/*
 * Click handler whose action depends on resId: 0 opens the premium sheet on a PremiumActivity, and
 * any other value marks female as chosen on a RegisterBase form.
 */
package app.premium

import android.graphics.Color
import android.view.View
import app.buy.packages.PremiumSetter
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.login.RegisterBase

internal class FemaleSelectListener(val activity: AppCompatActivity,
                                    val resId: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (resId) {
            0 -> PremiumSetter.showPremiumSheet(
                (activity as PremiumActivity).activityContext,
                false
            )

            else -> {
                // resId must match the host type, or this cast throws ClassCastException.
                activity as RegisterBase
                // false stands for female; MaleSelectListener sets true and styles the buttons as
                // the mirror image of this.
                activity.flagValue = false
                activity.femaleSelectionButton.setBackgroundColor(Color.parseColor("#d81b60"))
                activity.femaleSelectionButton.alpha = 1.0f
                // The unselected button is dimmed to 0.7 and greyed, so only one choice looks
                // active.
                activity.maleSelectionButton.alpha = 0.7f
                activity.maleSelectionButton.setBackgroundColor(Color.GRAY)
            }
        }
    }
}
