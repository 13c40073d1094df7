package com.evvirio.vikiroom.database

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A version 1 database (app_settings only, with its old `key` column) is carried to version 6 with its rows. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {
    private val io = Executors.newSingleThreadExecutor()

    @Before
    @After
    fun tearDown() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        io.shutdown()
    }

    @Test
    fun version1SettingsSurviveAndNewTablesWork() {
        val context = RuntimeEnvironment.getApplication()
        val file = context.getDatabasePath("vikiroom_database")
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `app_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` INTEGER, `title` TEXT, `value` TEXT, `datetime` TEXT)")
            old.execSQL("INSERT INTO `app_settings` (`id`,`key`,`title`,`value`,`datetime`) VALUES (8, 0, 'hideTyping', 'true', 'then')")
            old.version = 1
        }

        val database = AppDatabase.getDatabase(context)
        val typing = io.submit<String?> { database.settingsDao().getValueById(8) }.get()
        assertEquals("true", typing)

        // The tables added by the later migrations take rows: a feature used twice counts 2.
        io.submit { runBlocking { database.eventsClickDao().saveClickTime(4L, 1000L) } }.get()
        io.submit { runBlocking { database.eventsClickDao().saveClickTime(4L, 2000L) } }.get()
        val games = io.submit<Any?> { database.eventsClickDao().getByType(4L) }.get()
        assertEquals(com.evvirio.vikiroom.database.models.EventsClicks(4L, 2L, 2000L), games)
        assertEquals(6, io.submit<Int> { database.openHelper.readableDatabase.version }.get())
    }
}
