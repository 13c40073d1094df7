/*
 * Builds a localized context by setting the locale on a copy of the base configuration, so the
 * base context's own configuration is left as it was.
 */
package localization

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Builds the context every screen attaches in attachBaseContext: the base context's configuration
 * with [locale] set, so its resources resolve in the stored language; [default] becomes the
 * process's default locale.
 */
object ConfigContextFactory {

    @JvmStatic
    @JvmOverloads
    fun create(
        base: Context,
        locale: Locale?,
        default: Locale?,
        name: String = "createConfigurationContext(...)"
    ): Context {
        // A null default leaves the process default locale unchanged.
        if (default != null) Locale.setDefault(default)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        // name serves only as the message of the IllegalArgumentException thrown if
        // createConfigurationContext returns null.
        return requireNotNull(base.createConfigurationContext(configuration)) { name }
    }
}
