/*
 * Builds a DataStoreProperty for a named preferences file, with no migrations and a coroutine
 * scope on the IO dispatcher.
 */
package app.prefs

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object DataStoreDelegateFactory {
    @JvmStatic
    fun create(name: String, corruptionHandler: ReplaceFileCorruptionHandler<androidx.datastore.preferences.core.Preferences>?): DataStoreProperty {
        val defaultScheduler = Dispatchers.Default
        val ioDispatcher = Dispatchers.IO
        // A SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
        val job = SupervisorJob()
        val context = ioDispatcher + job
        val scope = CoroutineScope(context)
        // Each call creates a new scope.
        return DataStoreProperty(
            name = name,
            corruptionHandler = corruptionHandler,
            produceMigrations = NoMigrations,
            scope = scope
        )
    }
}
