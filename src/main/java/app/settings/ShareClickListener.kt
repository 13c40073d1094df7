/*
 * Opens the share flow and disables the share button for 1400 ms. After that delay, ActionRunnable
 * action 0 re-enables it on the main thread, so taps in between are ignored.
 */
package app.settings

import android.os.Handler
import android.os.Looper
import android.view.View

internal class ShareClickListener(fragment: SettingsFragment) : View.OnClickListener {
    private val fragment = fragment

    override fun onClick(v: View?) {
        fragment.shareButton.isEnabled = false
        SettingsFragment.shareApp(fragment.context)
        Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(0, fragment), 1400)
    }
}
