/*
 * Supplies Room's concrete database. It creates the four tables, checks on each open that their
 * shape matches the entities, and builds the DAO implementations on demand. createOpenHelper wires
 * a delegate into Room's open helper. That helper calls createAllTables on a fresh file, runs the
 * migrations from getAutoMigrations on an older one (or dropAllTables when none fit), and
 * validates the schema before onOpen. Each table's columns are spelled out in the CREATE
 * statements and again in the validation maps, and the table names also appear in the invalidation
 * tracker. A schema change must touch all of these in step.
 */
package com.evvirio.vikiroom.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import app.database.dao.ClickDaoImpl as PromoDao_Impl
import app.database.dao.PromoDao
import dao.FireFragment
import dao.FireFragment_Impl
import dao.ProfileDao
import dao.SettingsDao
import dao.SettingsDao_Impl

import migrations.AppClicksMigration
import migrations.AppSettingsMigration
import migrations.ProfilesMigration
import migrations.TooltipsMigration

import java.util.Collections

/**
 * Room instantiates this subclass of AppDatabase. Each DAO accessor below returns one cached
 * implementation bound to this database.
 */
@Suppress("ClassName", "DEPRECATION")
class AppDatabase_Impl : AppDatabase() {
    /**
     * Kotlin lazy is synchronized by default, so concurrent first calls still build a single
     * instance. None of the three DAOs is created until a caller asks for it.
     */
    private val _settingsDao: Lazy<SettingsDao_Impl> = lazy {
        SettingsDao_Impl(this)
    }
    private val _eventsClickDao: Lazy<PromoDao_Impl> = lazy {
        PromoDao_Impl(this)
    }
    private val _tooltipDao: Lazy<FireFragment_Impl> = lazy {
        FireFragment_Impl(this)
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The delegate's 6 is the schema version stored in the file. The first of the two strings
        // after the delegate equals the hash that createAllTables writes into room_master_table.
        // On open, a stored hash matching neither string makes Room refuse the file.
        val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(6) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The DEFAULT '' clauses on title and value must match the defaultValue '' entries
                // in onValidateSchema, because validation compares defaults too.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `title` TEXT DEFAULT '', `value` TEXT DEFAULT '', `datetime` TEXT, PRIMARY KEY(`id`))")
                // profileId is a single INTEGER primary key without NOT NULL, so SQLite treats it
                // as the rowid and assigns a fresh id when a row is inserted with null. The same
                // holds for value in tooltips.
                db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`profileId` INTEGER, `name` TEXT, `surname` TEXT, `age` INTEGER, `sex` TEXT, `photo` TEXT, `birthDate` TEXT, `premium` TEXT, `description` TEXT, `sexPref` TEXT, `city` TEXT, `country` TEXT, `latitude` REAL, `longitude` REAL, `distancePref` INTEGER, `agePref` TEXT, `vikicoins` INTEGER, `photoCounter` INTEGER, `interests` TEXT, `premiumExpirationDate` TEXT, `datetime` TEXT, PRIMARY KEY(`profileId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_clicks` (`id` INTEGER NOT NULL, `value` INTEGER, `datetime` INTEGER, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `tooltips` (`value` INTEGER, `time` INTEGER, `metadata` TEXT, PRIMARY KEY(`value`))")
                // room_master_table keeps the identity hash in one row. INSERT OR REPLACE
                // overwrites that row, so re-running creation never adds a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48cd69c04ea8071ec4130fa0e856f186')")
            }

            // Runs only on the destructive fallback, after which Room calls createAllTables again.
            // Registered callbacks learn of the wipe through onDestructiveMigration.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `app_settings`")
                db.execSQL("DROP TABLE IF EXISTS `profiles`")
                db.execSQL("DROP TABLE IF EXISTS `app_clicks`")
                db.execSQL("DROP TABLE IF EXISTS `tooltips`")
                // mCallbacks stays null when the builder registered no callbacks, hence the null
                // check here and in onCreate and onOpen.
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onDestructiveMigration(db)
                    }

                }
            }

            // Called after createAllTables on a brand-new file, so registered callbacks see the
            // empty tables.
            override fun onCreate(db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onCreate(db)
                    }

                }
            }

            // The database reference and invalidation tracker are attached before user callbacks
            // run, so callbacks already find a working database.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onOpen(db)
                    }

                }
            }

            // Removes any full-text-search sync triggers before migrations run. None of the four
            // tables here is declared as FTS.
            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            // Runs after creation or migration. Each table's expected TableInfo is compared with
            // one read from the file. The first mismatch returns false with both descriptions,
            // which makes Room fail the open instead of using a misshapen table.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // primaryKeyPosition 1 marks the single key column and 0 marks the rest. For
                // example, an app_settings file whose title column lacks DEFAULT '' reads back a
                // null default, so this table compares unequal and validation fails.
                val _columnsSettings: HashMap<String, TableInfo.Column> = hashMapOf(
                    "id" to TableInfo.Column(name = "id", type = "INTEGER", notNull = true,
                        primaryKeyPosition = 1, defaultValue = null, createdFrom = 1),
                    "title" to TableInfo.Column(name = "title", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = "''", createdFrom = 1),
                    "value" to TableInfo.Column(name = "value", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = "''", createdFrom = 1),
                    "datetime" to TableInfo.Column(name = "datetime", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1)
                )
                val _foreignKeysSettings: HashSet<TableInfo.ForeignKey> = hashSetOf<TableInfo.ForeignKey>()
                val _indicesSettings: HashSet<TableInfo.Index> = hashSetOf<TableInfo.Index>()
                val _infoSettings: TableInfo =
                    TableInfo("app_settings", _columnsSettings, _foreignKeysSettings, _indicesSettings)
                val _existingSettings: TableInfo = TableInfo.read(db, "app_settings")
                // TableInfo equality covers the name, columns, foreign keys and indices. None of
                // these tables declares foreign keys or indices, so the file must have none
                // either.
                if (!_infoSettings.equals(_existingSettings)) {
                    return RoomOpenHelper.ValidationResult(false,
                        """
                    app_settings(com.evvirio.vikiroom.database.models.Setting).
                     Expected:
                    ${_infoSettings}
                     Found:
                    ${_existingSettings}
                    """.trimIndent())
                }
                // Every profiles column is nullable, the key included, matching its CREATE
                // statement. Adding an entity field means adding it here, in createAllTables, and
                // through a new migration.
                val _columnsProfiles: HashMap<String, TableInfo.Column> = hashMapOf(
                    "profileId" to TableInfo.Column(name = "profileId", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 1, defaultValue = null, createdFrom = 1),
                    "name" to TableInfo.Column(name = "name", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "surname" to TableInfo.Column(name = "surname", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "age" to TableInfo.Column(name = "age", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "sex" to TableInfo.Column(name = "sex", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "photo" to TableInfo.Column(name = "photo", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "birthDate" to TableInfo.Column(name = "birthDate", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "premium" to TableInfo.Column(name = "premium", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "description" to TableInfo.Column(name = "description", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "sexPref" to TableInfo.Column(name = "sexPref", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "city" to TableInfo.Column(name = "city", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "country" to TableInfo.Column(name = "country", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "latitude" to TableInfo.Column(name = "latitude", type = "REAL", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "longitude" to TableInfo.Column(name = "longitude", type = "REAL", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "distancePref" to TableInfo.Column(name = "distancePref", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "agePref" to TableInfo.Column(name = "agePref", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "vikicoins" to TableInfo.Column(name = "vikicoins", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "photoCounter" to TableInfo.Column(name = "photoCounter", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "interests" to TableInfo.Column(name = "interests", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "premiumExpirationDate" to TableInfo.Column(name = "premiumExpirationDate",
                        type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
                        createdFrom = 1),
                    "datetime" to TableInfo.Column(name = "datetime", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1)
                )
                val _foreignKeysProfiles: HashSet<TableInfo.ForeignKey> = hashSetOf<TableInfo.ForeignKey>()
                val _indicesProfiles: HashSet<TableInfo.Index> = hashSetOf<TableInfo.Index>()
                val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles,
                    _indicesProfiles)
                val _existingProfiles: TableInfo = TableInfo.read(db, "profiles")
                if (!_infoProfiles.equals(_existingProfiles)) {
                    return RoomOpenHelper.ValidationResult(false,
                        """
                    profiles(com.evvirio.vikiroom.database.models.ProfileModel).
                     Expected:
                    ${_infoProfiles}
                     Found:
                    ${_existingProfiles}
                    """.trimIndent())
                }
                // app_clicks stores datetime as INTEGER, unlike the TEXT datetime in app_settings
                // and profiles. Types here must match the file exactly or validation fails.
                val _columnsEventsClicks: HashMap<String, TableInfo.Column> = hashMapOf(
                    "id" to TableInfo.Column(name = "id", type = "INTEGER", notNull = true,
                        primaryKeyPosition = 1, defaultValue = null, createdFrom = 1),
                    "value" to TableInfo.Column(name = "value", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "datetime" to TableInfo.Column(name = "datetime", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1)
                )
                val _foreignKeysEventsClicks: HashSet<TableInfo.ForeignKey> = hashSetOf<TableInfo.ForeignKey>()
                val _indicesEventsClicks: HashSet<TableInfo.Index> = hashSetOf<TableInfo.Index>()
                val _infoEventsClicks: TableInfo = TableInfo("app_clicks", _columnsEventsClicks,
                    _foreignKeysEventsClicks, _indicesEventsClicks)
                val _existingEventsClicks: TableInfo = TableInfo.read(db, "app_clicks")
                if (!_infoEventsClicks.equals(_existingEventsClicks)) {
                    return RoomOpenHelper.ValidationResult(false,
                        """
                    app_clicks(com.evvirio.vikiroom.database.models.EventsClicks).
                     Expected:
                    ${_infoEventsClicks}
                     Found:
                    ${_existingEventsClicks}
                    """.trimIndent())
                }
                // tooltips is keyed on value rather than an id column.
                val _columnsToolTip: HashMap<String, TableInfo.Column> = hashMapOf(
                    "value" to TableInfo.Column(name = "value", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 1, defaultValue = null, createdFrom = 1),
                    "time" to TableInfo.Column(name = "time", type = "INTEGER", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1),
                    "metadata" to TableInfo.Column(name = "metadata", type = "TEXT", notNull = false,
                        primaryKeyPosition = 0, defaultValue = null, createdFrom = 1)
                )
                val _foreignKeysToolTip: HashSet<TableInfo.ForeignKey> = hashSetOf<TableInfo.ForeignKey>()
                val _indicesToolTip: HashSet<TableInfo.Index> = hashSetOf<TableInfo.Index>()
                val _infoToolTip: TableInfo = TableInfo("tooltips", _columnsToolTip, _foreignKeysToolTip,
                    _indicesToolTip)
                val _existingToolTip: TableInfo = TableInfo.read(db, "tooltips")
                if (!_infoToolTip.equals(_existingToolTip)) {
                    return RoomOpenHelper.ValidationResult(false,
                        """
                    tooltips(com.evvirio.vikiroom.database.models.ToolTipDbo).
                     Expected:
                    ${_infoToolTip}
                     Found:
                    ${_existingToolTip}
                    """.trimIndent())
                }
                // Reached only when all four tables match their expected shape.
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "48cd69c04ea8071ec4130fa0e856f186", "d01494c1e175186f0141803dad394401")
        // useNoBackupDirectory false keeps the file in the normal databases directory. The factory
        // taken from the builder config decides which SQLite helper actually opens it.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
            context = config.context,
            name = config.name, callback = _openCallback, useNoBackupDirectory = false)
        val _db: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _db
    }

    /**
     * Observers are notified only for writes to these four tables. The empty maps mean no shadow
     * tables and no views. A new entity table left out of this list would never trigger observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
        this,
        HashMap<String, String>(0),
        HashMap<String, Set<String>>(0),
        "app_settings", "profiles", "app_clicks",
        "tooltips"
    )

    /**
     * Empties every table in one transaction, then reclaims the freed space.
     */
    override fun clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            // The four DELETEs share one transaction, so either all tables are emptied or, if one
            // DELETE throws, none are.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `app_settings`")
            _db.execSQL("DELETE FROM `profiles`")
            _db.execSQL("DELETE FROM `app_clicks`")
            _db.execSQL("DELETE FROM `tooltips`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction without setTransactionSuccessful rolls back. Because it sits in
            // finally, it runs on both the success and the failure path.
            super.endTransaction()
            // A full checkpoint copies the WAL back into the main file before VACUUM rebuilds it.
            // The cursor is closed at once because its rows are not read.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was
            // called within an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Empty because none of the auto migrations needs a spec class.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _hashSet: HashSet<Class<out AutoMigrationSpec>> = hashSetOf<Class<out AutoMigrationSpec>>()
        return _hashSet
    }

    /**
     * Each DAO maps to an empty list, meaning none of them requires a type converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _hashMap: HashMap<Class<*>, List<Class<*>>> = hashMapOf<Class<*>, List<Class<*>>>()
        _hashMap.put(SettingsDao::class.java, Collections.emptyList())
        _hashMap.put(ProfileDao::class.java, Collections.emptyList())
        _hashMap.put(PromoDao::class.java, Collections.emptyList())
        _hashMap.put(FireFragment::class.java, Collections.emptyList())
        return _hashMap
    }

    /**
     * This accessor and the two below return the lazily built instances, so repeated calls give
     * the same object.
     */
    override fun eventsClickDao(): PromoDao = _eventsClickDao.value

    override fun settingsDao(): SettingsDao = _settingsDao.value

    override fun tooltipDao(): FireFragment = _tooltipDao.value

    /**
     * Returns one migration per version step, 1 to 2 through 5 to 6, matching the AutoMigration
     * list on AppDatabase. Each migration is given its own from and to versions. Room chains them,
     * so a version 1 file runs all five in order. A version with no path onward falls to the
     * builder's destructive fallback instead.
     */
    override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, @JvmSuppressWildcards AutoMigrationSpec>
    ): List<Migration> {
        val _autoMigrations: ArrayList<Migration> = arrayListOf<Migration>()
        _autoMigrations.add(AppSettingsMigration(1, 2))
        _autoMigrations.add(Migration2To3(2, 3))
        _autoMigrations.add(ProfilesMigration(3, 4))
        _autoMigrations.add(AppClicksMigration(4, 5))
        _autoMigrations.add(TooltipsMigration(5, 6))
        return _autoMigrations
    }
}
