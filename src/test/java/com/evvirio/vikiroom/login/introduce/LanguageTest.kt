/*
 * Checks the first-run language screen through its spinner and its next button. Settings are
 * preset to the first language, and a selection is made on the laid-out spinner. The main looper
 * is then drained so the selection handler runs. Finally the test reads the stored choice, the
 * screen's texts and the intent the button starts.
 */
package com.evvirio.vikiroom.login.introduce

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Spinner
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Login
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.Screen

/** The first-run language picker. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val settings get() = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)

    // The spinner selects as on a device (laid out, with its selected view), not through Robolectric's shortcut.
    @Before
    fun setUp() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun tearDown() {
        // Cleared after each test so the system property doesn't carry over into other tests in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun pickingALanguageSwitchesTheScreenAndReadyOpensLogin() {
        // Committed before the activity is built, so the screen starts from position 0.
        settings.edit().putString("languageLocal", "en").putString("languageGlobal", "en").putInt("languagePos", 0).commit()
        val controller = Robolectric.buildActivity(Language::class.java).setup()
        // Runs the tasks posted during setup before the selection is made. The second idle, after
        // the selection, lets the selection callback run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().findViewById<Spinner>(R.id.idSpinnerLanguage).setSelection(3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", settings.getString("languageGlobal", ""))
        assertEquals(3, settings.getInt("languagePos", 0))
        assertTrue(Screen.texts(controller.get()).contains("Wähle deine Sprache"))
        controller.get().findViewById<View>(R.id.buttonNext).performClick()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Login::class.java.name, next.component!!.className)
        // The default of true makes this fail if the extra is missing, so the assert checks that
        // the extra is present and false.
        assertFalse(next.getBooleanExtra("loginBack", true))
    }
}
