/*
 * Gives a DataStoreProperty its file. For the name settings, it returns
 * datastore/settings.preferences_pb under the application's filesDir.
 */
package app.prefs

import android.content.Context
import java.io.File

internal class PreferencesFileProvider(
    private val context: Context,
    private val delegate: DataStoreProperty
) : () -> File {
    override fun invoke(): File {
        val applicationContext = context.applicationContext
        val name = delegate.name
        val fileName = "$name.preferences_pb"
        return File(applicationContext.filesDir, "datastore/$fileName")
    }
}
