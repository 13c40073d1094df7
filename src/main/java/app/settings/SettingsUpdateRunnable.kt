/*
 * Applies stored switch states on the UI thread; only the exact, case-sensitive string "true"
 * checks a switch.
 */
package app.settings

class SettingsUpdateRunnable(
    private val fragment: SettingsDialogHost,
    private val disable: String?,
    private val quick: String?,
) : Runnable {

    override fun run() {
        // A null value, meaning no row was read, compares unequal and leaves the switch unchecked.
        fragment.switchDisableAnimations.isChecked = disable.equals("true", ignoreCase = false)
        fragment.switchQuickTransitions.isChecked = quick.equals("true", ignoreCase = false)
    }
}
