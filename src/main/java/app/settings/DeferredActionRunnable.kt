/*
 * Re-reads the host's cache size once clearGlideCache posts it to the UI thread.
 */
package app.settings

class DeferredActionRunnable(
    private val fragment: SettingsDialogHost,
) : Runnable {

    override fun run() {
        fragment.refreshCacheSize()
    }
}
