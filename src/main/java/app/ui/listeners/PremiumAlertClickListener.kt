/*
 * Click handler for the Public screen. Kind 0 vibrates for 50 ms and shows a dialog offering a
 * card reload, whose confirm button runs ProfileUpdateListener. Any other kind shows a toast
 * through AlertToasts from a fixed integer id. The listener takes a Context and casts it, so kind
 * 0 needs that Context to be a Public.
 */
package app.ui.listeners

import android.content.Context
import android.os.Vibrator
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.Public

class PremiumAlertClickListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = context as Public
                val vibrator = self.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Uses the vibrate(long) overload with a plain duration instead of a
                // VibrationEffect.
                vibrator.vibrate(50)

                val builder = AlertDialog.Builder(self)

                val title = self.resources.getString(R.string.card_reload)

                builder.setTitle(title)
                builder.setMessage(self.resources.getString(R.string.get_more_cards_from_vikiView))
                // Confirming hands the Public screen to ProfileUpdateListener; cancelling only
                // closes the dialog.
                builder.setPositiveButton(self.resources.getString(R.string.card_reload), ProfileUpdateListener(self))

                builder.setNegativeButton(self.resources.getString(R.string.cancel), null)

                builder.show()

            }

            else -> {

                // No cast is made on this path, so any Context works.
                AlertToasts.ToastMaker.showStringToast(context, 2131952000)
            }
        }
    }
}
