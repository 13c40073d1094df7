package app.prefs

import Q3.j_2
import Q9.n_2
import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import o0.g_2
import o0.k_2
import o0.o_2
import r9.F_2
import s0.d_2

class DataStoreProperty(
    val name: String,
    private val corruptionHandler: a3.e_2?,
    private val produceMigrations: (Context) -> List<o0.f_2<s0.f_2>>,
    private val scope: F_2
) : ReadOnlyProperty<Context, k_2<s0.f_2>> {
    /**
     * Volatile so the unlocked read above the lock sees a store published by another thread.
     */
    @Volatile
    private var cachedStore: d_2? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): k_2<s0.f_2> {
        cachedStore?.let { return it }
        // The store is built once under the lock; later calls return the cached instance above.
        synchronized(lock) {
            // Checked again inside the lock because another thread may have built the store while
            // this one waited.
            if (cachedStore == null) {
                val applicationContext = thisRef.applicationContext
                // A null corruptionHandler is replaced by a new j_2 instance.
                val producer = corruptionHandler ?: j_2()
                val migrations = produceMigrations(applicationContext)
                // Passing this property ties the file path to its name.
                val fileProvider = PreferencesFileProvider(applicationContext, this@DataStoreProperty)
                val serialize = q0.f_2(n_2.a, s0.e_2(fileProvider))
                val initTasks = b9.g_2.b(g_2(migrations, null))
                val dataStore = d_2(o_2<s0.f_2>(serialize, initTasks, producer, scope))
                val cache = d_2(dataStore)
                cachedStore = cache
            }
            return cachedStore!!
        }
    }
}
