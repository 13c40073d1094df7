/*
 * The injected flag lives on the activity and is set before generatedComponent runs, so repeated
 * context callbacks build the component at most once.
 */
package mainscreen

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener

/**
 * Builds the activity's part of the DI graph once, as soon as the activity has a context.
 */
class ComponentContextListener(private val activity: ComponentHostActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}
