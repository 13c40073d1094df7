package localization

import android.content.Context
import app.ui.UserPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ConfigContextFactoryTest {
    private val saved = Locale.getDefault()

    @After
    fun restore() = Locale.setDefault(saved)

    @Test
    fun attachedContextUsesTheStoredLanguage() {
        val base: Context = RuntimeEnvironment.getApplication()
        base.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("languageGlobal", "de").apply()

        // The sequence every screen runs in attachBaseContext.
        val locale = LocaleParser.parse(UserPrefs.getLanguage(base))
        val context = ConfigContextFactory.create(base, locale, locale, "createConfigurationContext(...)")

        assertEquals("de", context.resources.configuration.locales[0].language)
        assertEquals("de", Locale.getDefault().language)
        assertEquals("en", base.resources.configuration.locales[0].language)
    }
}
