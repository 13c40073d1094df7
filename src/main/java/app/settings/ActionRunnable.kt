/*
 * Runs a deferred UI step: action 0 re-enables the fragment's share button; other ids do nothing.
 */
package app.settings

internal class ActionRunnable(private val actionId: Int, private val target: Any) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> (target as SettingsFragment).shareButton.isEnabled = true
        }
    }
}
