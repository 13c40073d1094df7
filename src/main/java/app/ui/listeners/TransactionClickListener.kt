/*
 * Handles clicks, with kind choosing the target: 0 expects a Public and shows a vibrating "soon"
 * toast, and any other kind expects a SettingsFragment and opens TransactionActivity. A target of
 * the wrong type throws ClassCastException at the cast.
 */
package app.ui.listeners

import com.evvirio.vikiroom.R
import android.content.Intent
import android.view.View
import app.settings.SettingsFragment
import app.ui.AlertToasts
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.settings.transactions.TransactionActivity

class TransactionClickListener(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val prof = target as Public
                AlertToasts.ToastMaker.showToastWithVibration(prof.activity, R.string.progress_soon)
            }
            else -> {
                val prof = target as SettingsFragment
                val ctx = prof.context
                val intent = Intent(ctx, TransactionActivity::class.java)
                prof.startActivity(intent)
            }
        }
    }
}
