package app.listeners

import app.loading.LoadingState
import com.evvirio.vikiroom.login.RegisterLocation

/**
 * Kind 0 polls a RegisterLocation until a country has been saved; target must be that type or the
 * cast throws ClassCastException.
 */
class TaskRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val self = target as RegisterLocation
                // A missing key and a blank value both count as no country, because the default is
                // empty and the value is trimmed.
                val savedCountry = self.prefEdit.getString("locationCountry", "")?.trim()

                if (savedCountry.isNullOrEmpty()) {
                    // Poll again until a country has been saved
                    self.uiHandler.postDelayed(this, 800)
                } else {
                    // Once a country exists, loading stops and every pending callback on the
                    // handler is dropped, so polling ends.
                    LoadingState.set(self.binding.root, false)

                    self.uiHandler.removeCallbacksAndMessages(null)
                }
            }

            // Kinds 1 to 4 and the rest ran ads and measurement SDK internals that the shrinker merged
            // into this class; those copies stay out of the build, so only kind 0 is left.
        }
    }
}
