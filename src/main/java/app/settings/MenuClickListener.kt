/*
 * Handles clicks where id picks both the action and how target is cast. Id 0 opens this app's
 * system notification settings from a SettingsFragment, id 1 opens GamesActivity from a
 * TilesFragment, and any other id opens VikiCoins from a Context.
 */
package app.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.content.Context
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.games.GamesActivity
import app.tiles.TilesFragment

internal class MenuClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            // A target of the wrong type for its id throws ClassCastException when clicked.
            0 -> (target as SettingsFragment).run {
                val intentBg = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                intentBg.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                startActivity(intentBg)
            }
            1 -> (target as TilesFragment).run { startActivity(Intent(requireContext(), GamesActivity::class.java)) }
            else -> (target as Context).run { startActivity(Intent(this, VikiCoins::class.java)) }
        }
    }
}
