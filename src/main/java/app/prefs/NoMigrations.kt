/*
 * A migration producer for DataStoreProperty that returns an empty list for any context, so stores
 * are created with no data migrations.
 */
package app.prefs

import android.content.Context

internal object NoMigrations : (Context) -> List<androidx.datastore.core.DataMigration<androidx.datastore.preferences.core.Preferences>> {
    override fun invoke(context: Context): List<androidx.datastore.core.DataMigration<androidx.datastore.preferences.core.Preferences>> {
        return emptyList()
    }
}
