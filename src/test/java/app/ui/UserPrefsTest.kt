package app.ui

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPrefsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun valuesTheAppStoresAreReadBack() {
        // Login stores the token and id; logout writes an empty token.
        UserPrefs.setToken(context, "abc123")
        UserPrefs.setId(context, "42")
        assertEquals("abc123", UserPrefs.getToken(context))
        assertEquals("42", UserPrefs.getId(context))
        UserPrefs.setToken(context, "")
        assertEquals("", UserPrefs.getToken(context))

        // The language pickers and the profile load write these keys directly.
        assertEquals("en", UserPrefs.getLanguage(context))
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("languageGlobal", "ru").apply()
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
            .putString("coins", "100").apply()
        assertEquals("ru", UserPrefs.getLanguage(context))
        assertEquals("100", UserPrefs.getCoins(context))
    }

    @Test
    fun deductionLeavesTheBalanceAtZeroOrAbove() {
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
            .putString("coins", "100").apply()
        UserPrefs.deductCoins(context, 30)
        assertEquals("70", UserPrefs.getCoins(context))
        UserPrefs.deductCoins(context, 71)
        assertEquals("70", UserPrefs.getCoins(context))
        UserPrefs.deductCoins(context, 70)
        assertEquals("0", UserPrefs.getCoins(context))
    }
}
