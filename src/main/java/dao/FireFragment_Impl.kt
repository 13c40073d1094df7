/*
 * Implements FireFragment on a RoomDatabase. insert binds a ToolTipDbo into an INSERT OR REPLACE
 * statement inside a transaction, and get runs a pooled query and maps the first row back to a
 * ToolTipDbo. Every nullable field maps to SQL NULL and back.
 */
package dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.evvirio.vikiroom.database.models.ToolTipDbo

@Suppress("ClassName")
class FireFragment_Impl(private val __db: RoomDatabase) : FireFragment {
    private val __insertionAdapterOfToolTipDbo: EntityInsertionAdapter<ToolTipDbo> =
        object : EntityInsertionAdapter<ToolTipDbo>(__db) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `tooltips` (`value`,`time`,`metadata`) VALUES (?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: ToolTipDbo) {
                if (entity.value == null) statement.bindNull(1) else statement.bindLong(1, entity.value)
                if (entity.time == null) statement.bindNull(2) else statement.bindLong(2, entity.time)
                if (entity.metadata == null) statement.bindNull(3) else statement.bindString(3, entity.metadata)
            }
        }

    override fun insert(tooltip: ToolTipDbo) {
        // Throws if called inside a suspending transaction. The finally block ends the
        // transaction, which rolls it back when setTransactionSuccessful was not reached.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfToolTipDbo.insert(tooltip)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun get(key: Long): ToolTipDbo? {
        // A pooled statement with one argument slot; it is released in the finally block, so it
        // goes back to the pool even on the early null return.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tooltips WHERE value = ?", 1)
        _statement.bindLong(1, key)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement)
        try {
            if (!_cursor.moveToFirst()) return null
            // Looked up by name because SELECT * fixes no column order; a missing column throws
            // IllegalArgumentException.
            val _value = _cursor.getColumnIndexOrThrow("value")
            val _time = _cursor.getColumnIndexOrThrow("time")
            val _metadata = _cursor.getColumnIndexOrThrow("metadata")
            return ToolTipDbo(
                if (_cursor.isNull(_value)) null else _cursor.getLong(_value),
                if (_cursor.isNull(_time)) null else _cursor.getLong(_time),
                if (_cursor.isNull(_metadata)) null else _cursor.getString(_metadata)
            )
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
