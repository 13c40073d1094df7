/*
 * Acts as the root holder of the Hilt component, whose factory builds AppModule around a context
 * module wrapping this application. onCreate asks for the component before super.onCreate, so the
 * graph exists before the rest of startup runs.
 */
package injection

import android.app.Application
import app.injection.AppModule
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Holds the app's DI graph (AppModule) and hands it to the Hilt managers of the activities and
 * fragments; the graph is built once, when the application is created.
 */
abstract class InjectionApplication : Application(), GeneratedComponentManagerHolder {
    private val componentManager = ApplicationComponentManager {
        AppModule(ApplicationContextModule(this))
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // This must come before super.onCreate, so that nothing started from there finds the graph
        // unbuilt.
        generatedComponent()
        super.onCreate()
    }
}
