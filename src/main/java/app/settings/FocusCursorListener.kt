/*
 * Shows the message field's cursor once it gains focus; losing focus leaves the cursor's
 * visibility unchanged.
 */
package app.settings

import android.view.View

internal class FocusCursorListener(fragment: SettingsFragment) : View.OnFocusChangeListener {
    private val fragment = fragment

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        with(fragment) {
            if (hasFocus)
                messageToTeam.isCursorVisible = true
        }
    }
}
