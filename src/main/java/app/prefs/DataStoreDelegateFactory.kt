package app.prefs

import app.web.e_2
import r9.B0_2
import r9.G_2
import r9.V_2
import y9.b_2

object DataStoreDelegateFactory {
    @JvmStatic
    fun create(name: String, corruptionHandler: e_2?): DataStoreProperty {
        val defaultScheduler = V_2.a
        val ioDispatcher = b_2.A
        val job = B0_2()
        val context = ioDispatcher + job
        val scope = G_2.a(context)
        // Each call builds its own scope and cached store; two properties given one name still
        // address the same file.
        return DataStoreProperty(
            name = name,
            corruptionHandler = corruptionHandler,
            produceMigrations = NoMigrations,
            scope = scope
        )
    }
}
