/*
 * A property delegate that builds one preferences DataStore per delegate instance on first read
 * and returns that store afterwards. It builds the store from the application context, the given
 * migrations, the corruption handler, the scope and a file named after the delegate.
 */
package app.prefs

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope

class DataStoreProperty(
    val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {
    /**
     * Volatile makes the unlocked read in getValue see a store that another thread has finished
     * assigning.
     */
    @Volatile
    private var cachedStore: DataStore<Preferences>? = null
    private val lock = Any()

    /**
     * Only the first caller's Context is used, and every later thisRef gets the same store.
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        cachedStore?.let { return it }
        // The store is built once under the lock; later calls return the cached instance above.
        synchronized(lock) {
            if (cachedStore == null) {
                val applicationContext = thisRef.applicationContext
                // A null corruptionHandler leaves corruption to the factory's no-op handler.
                val producer = corruptionHandler
                // Migrations are produced once, when the store is built.
                val migrations = produceMigrations(applicationContext)
                val fileProvider = PreferencesFileProvider(applicationContext, this@DataStoreProperty)
                cachedStore = PreferenceDataStoreFactory.create(producer, migrations, scope, fileProvider)
            }
            return cachedStore!!
        }
    }
}
