/*
 * Robolectric test that the press effect follows the "disable animations" setting, row 5 of the
 * Room settings table. ViewEffects.ButtonEffect.attachTo adds its touch listener only after an
 * asynchronous read of that setting. The helper therefore polls a new view until a listener
 * appears or a deadline passes. The setting is written on a background executor between checks,
 * with the database singleton and the executor cleaned up after the test.
 */
package effects

import android.app.Activity
import android.view.View
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.database.models.Setting
import java.util.Date
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Views get the press effect unless "disable animations" (setting 5) is stored as "true". */
@RunWith(RobolectricTestRunner::class)
class PressEffectSettingTest {
    /**
     * Room rejects writes on the main thread, so settings are inserted through this single worker
     * thread.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        // Clearing the singleton keeps the next test from reusing this test's database.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        io.shutdown()
    }

    /** attachTo reads the setting off the main thread, so the listener comes a little later. */
    private fun touchListenerAfterAttach(activity: Activity, waitMillis: Long): View.OnTouchListener? {
        // A new view each time, so a listener left over from an earlier attach cannot count.
        val view = View(activity)
        ViewEffects.ButtonEffect.attachTo(view)
        val deadline = System.currentTimeMillis() + waitMillis
        // Polls every 20 ms until a listener is set or the deadline passes; when no listener is
        // expected, the call always waits out the full time.
        while (shadowOf(view).onTouchListener == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        return shadowOf(view).onTouchListener
    }

    @Test
    fun pressEffectFollowsTheDisableAnimationsSetting() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = AppDatabase.getDatabase(activity).settingsDao()

        // No setting stored yet, so the effect is attached; 3 s leaves room for the asynchronous
        // read.
        assertNotNull(touchListenerAfterAttach(activity, 3000))

        // The .get() waits for the write to finish before attaching, so the next read sees "true".
        io.submit { settings.insert(Setting(5L, "disableAnim", "true", Date().toString())) }.get()
        // A shorter 1 s wait is enough here, because the check is that no listener appears.
        assertNull(touchListenerAfterAttach(activity, 1000))

        // The same id, 5, is written again with "false", and the test relies on it replacing the
        // stored value so the effect comes back.
        io.submit { settings.insert(Setting(5L, "disableAnim", "false", Date().toString())) }.get()
        assertNotNull(touchListenerAfterAttach(activity, 3000))
    }
}
