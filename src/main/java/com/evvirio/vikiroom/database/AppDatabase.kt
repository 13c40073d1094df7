/*
 * Declares the Room database over four entity tables at schema version 6, exposes its DAOs under
 * several names, and hands out one shared instance built on first request. Room reads the
 * annotation to migrate an older file step by step through each listed version pair up to 6.
 */
package com.evvirio.vikiroom.database

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import android.content.Context

import com.evvirio.vikiroom.database.models.EventsClicks
import com.evvirio.vikiroom.database.models.ProfileModel
import com.evvirio.vikiroom.database.models.Setting
import com.evvirio.vikiroom.database.models.ToolTipDbo

import app.database.dao.PromoDao
import dao.FireFragment
import dao.SettingsDao

@Database(
    entities = [
        Setting::class,
        ProfileModel::class,
        EventsClicks::class,
        ToolTipDbo::class
    ],
    version = 6,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 2, to = 3),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
        AutoMigration(from = 5, to = 6)
    ]
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventsClickDao(): PromoDao
    abstract fun settingsDao(): SettingsDao
    abstract fun tooltipDao(): FireFragment

    // Other names the callers use for the same DAOs.
    fun promoDao(): PromoDao = eventsClickDao()
    /**
     * Returns the same DAO object as eventsClickDao and promoDao.
     */
    fun timeDao(): PromoDao = eventsClickDao()
    fun purposeDao(): SettingsDao = settingsDao()
    /**
     * Property form of settingsDao(), so callers can read it without parentheses.
     */
    val settingsDao: SettingsDao get() = settingsDao()

    companion object {
        // @Volatile makes an instance written by one thread visible to threads reading it outside
        // the lock.
        @Volatile
        var instance: AppDatabase? = null

        /**
         * The first check skips locking once an instance exists; the second check inside the lock
         * keeps two threads that both saw null from each building a database.
         */
        fun getDatabase(context: Context): AppDatabase {

            if (instance != null) return instance!!

            synchronized(this) {
                instance?.let { return it }
                // applicationContext keeps the database from holding on to an Activity. If no
                // migration path reaches version 6, the destructive fallback drops and recreates
                // every table, losing their rows.
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "vikiroom_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()

                return instance!!
            }
        }

        // Alias of getDatabase with the same single shared instance.
        fun getInstance(context: Context): AppDatabase = getDatabase(context)
    }
}
