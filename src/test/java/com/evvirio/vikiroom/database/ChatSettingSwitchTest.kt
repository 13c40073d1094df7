package com.evvirio.vikiroom.database

import android.app.Activity
import android.os.Looper
import app.ui.LoadStatusTask
import app.ui.SaveDialogStateTask
import com.google.android.material.switchmaterial.SwitchMaterial
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "hide dialog" switch of the chat settings sheet is saved in Room and read back into a new sheet. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingSwitchTest {
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        io.shutdown()
    }

    @Test
    fun savedSwitchStateIsShownAgainAndCanBeTurnedOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val database = AppDatabase.getDatabase(activity)

        val saved = SwitchMaterial(activity)
        saved.isChecked = true
        io.submit { SaveDialogStateTask(saved, database).run() }.get()

        val shown = SwitchMaterial(activity)
        io.submit { LoadStatusTask(database, activity, shown).run() }.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown.isChecked)

        saved.isChecked = false
        io.submit { SaveDialogStateTask(saved, database).run() }.get()
        io.submit { LoadStatusTask(database, activity, shown).run() }.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown.isChecked)
    }
}
