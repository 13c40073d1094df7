/*
 * Base activity that builds one ActivityComponentManager on demand and serves both the generated
 * component and the Hilt view-model factory from it. The init block registers a context-available
 * listener, so that listener runs before onCreate. In onCreate the manager's
 * SavedStateHandleHolder is fetched and, if invalid, given this activity's creation extras.
 * onDestroy clears it.
 */
package mainscreen

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class ComponentHostActivity : androidx.appcompat.app.AppCompatActivity(), dagger.hilt.internal.GeneratedComponentManager<Any> {

    var viewModelHolder: dagger.hilt.android.internal.managers.SavedStateHandleHolder? = null

    @Volatile
    var generatedComponentManager: dagger.hilt.android.internal.managers.ActivityComponentManager? = null

    val componentLock = Any()
    var injected = false

    init {
        addOnContextAvailableListener(ComponentContextListener(this))
    }

    final override fun generatedComponent(): Any = componentManager().generatedComponent()

    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        val factory = super.defaultViewModelProviderFactory
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, factory)
    }

    /**
     * Every call takes componentLock, so two threads that race here still share a single manager
     * instead of each creating one.
     */
    fun componentManager(): dagger.hilt.android.internal.managers.ActivityComponentManager = synchronized(componentLock) {
        generatedComponentManager ?: dagger.hilt.android.internal.managers.ActivityComponentManager(this).also { generatedComponentManager = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the application is not a generated component manager, viewModelHolder stays null
        // and onDestroy's clear is skipped.
        if (application is dagger.hilt.internal.GeneratedComponentManager<*>) {
            viewModelHolder = componentManager().savedStateHandleHolder

            if (viewModelHolder!!.isInvalid) {
                viewModelHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModelHolder?.clear()
    }


}
