package app.prefs

import android.content.Context

/**
 * Migration producer that always returns an empty list, so no data is migrated.
 */
internal object NoMigrations : (Context) -> List<o0.f_2<s0.f_2>> {
    override fun invoke(context: Context): List<o0.f_2<s0.f_2>> {
        return emptyList()
    }
}
