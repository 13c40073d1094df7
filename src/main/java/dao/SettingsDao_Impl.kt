/*
 * Implements SettingsDao on a RoomDatabase. insert binds a Setting into an INSERT OR REPLACE
 * inside a transaction, and getValue reads the single value column of the matching row.
 */
package dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.evvirio.vikiroom.database.models.Setting

@Suppress("ClassName")
class SettingsDao_Impl(private val __db: RoomDatabase) : SettingsDao {
    private val __insertionAdapterOfSetting: EntityInsertionAdapter<Setting> =
        object : EntityInsertionAdapter<Setting>(__db) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `app_settings` (`id`,`title`,`value`,`datetime`) VALUES (?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: Setting) {
                // id is always bound as a number; title, value and datetime map null to SQL NULL.
                statement.bindLong(1, entity.id)
                if (entity.title == null) statement.bindNull(2) else statement.bindString(2, entity.title)
                if (entity.value == null) statement.bindNull(3) else statement.bindString(3, entity.value)
                if (entity.datetime == null) statement.bindNull(4) else statement.bindString(4, entity.datetime)
            }
        }

    override fun insert(setting: Setting) {
        __db.assertNotSuspendingTransaction()
        // endTransaction in the finally block rolls back unless setTransactionSuccessful ran.
        __db.beginTransaction()
        try {
            __insertionAdapterOfSetting.insert(setting)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getValue(id: Long): String? {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT value FROM app_settings WHERE id = ?", 1)
        _statement.bindLong(1, id)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement)
        try {
            // Column 0 is value, the only selected column. A missing row and a stored NULL both
            // give null, so callers cannot tell them apart.
            return if (_cursor.moveToFirst() && !_cursor.isNull(0)) _cursor.getString(0) else null
        } finally {
            _cursor.close()
            // Released after the cursor closes, on every path including exceptions.
            _statement.release()
        }
    }
}
