package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import app.settings.SettingsFragment
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.gifts.GiftActivity
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.settings.blocked.BlockedActivity

/**
 * Each kind expects a different target type: 0 a Public profile, 1 a Context, 2 a
 * SettingsFragment. R8 had merged the emoji picker's own item click into this class as another
 * kind; that library code is not the app's.
 */
class MultiActionClickListener(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val prof = target as Public
                val intent = Intent(prof.applicationContext, GiftActivity::class.java)
                // The gift screen reads these extras by the keys "id" and "name"; both may be
                // null.
                intent.putExtra("id", prof.userId)
                intent.putExtra("name", prof.name)
                prof.startActivity(intent)
            }
            1 -> {
                val activity = target as Context
                val intent = Intent(activity, VikiCoins::class.java)
                activity.startActivity(intent)
            }
            2 -> {
                val prof = target as SettingsFragment
                // The fragment's context is null when it is detached.
                val ctx = prof.context
                val intent = Intent(ctx, BlockedActivity::class.java)
                prof.startActivity(intent)
            }
        }
    }
}
