/*
 * Reads single columns and whole rows of the app_clicks table with hand-bound Room queries, and
 * sends writes through a transaction body. Each read follows the same steps. It acquires a pooled
 * RoomSQLiteQuery, binds the id at index 1, checks that it is not inside a suspending transaction,
 * and queries the shared database. A finally block then closes the cursor and releases the
 * statement. Writes pass this DAO, the id and the value to ClickTransactionBody, which the
 * database runs in a transaction.
 */
package app.database.dao

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import com.evvirio.vikiroom.database.AppDatabase_Impl
import com.evvirio.vikiroom.database.models.EventsClicks

public class ClickDaoImpl(
    _db: AppDatabase_Impl,
) : PromoDao {
    val __db: AppDatabase_Impl

    val __insertAdapterOfClick: ClickInsertionAdapter

    val __updateAdapterOfClick: ClickUpdateAdapter

    /**
     * Both adapters are built from the same database instance that the queries use.
     */
    init {
        this.__db = _db
        this.__insertAdapterOfClick = ClickInsertionAdapter(__db)
        this.__updateAdapterOfClick = ClickUpdateAdapter(__db)
    }

    /**
     * Returns the value column of the first matching row. Both a missing row and a NULL column
     * give null, so the result alone cannot tell them apart.
     */
    public override fun findClickValue(id: Long): Long? {
        val _sql: String = "SELECT value FROM app_clicks WHERE id LIKE ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id)
        // Throws when the calling thread is inside a suspending transaction, where this blocking
        // query must not run.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement)
        try {
            val _result: Long?
            if (_cursor.moveToFirst()) {
                val _tmp: Long?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getLong(0)
                }
                _result = _tmp
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            // The statement is released only after the cursor is closed, which returns it to
            // Room's shared pool for reuse.
            _statement.release()
        }
    }

    /**
     * Suspends while the database runs the body, and returns whatever ClickTransactionBody
     * produces.
     */
    public override suspend fun runInTransaction(id: Long, `value`: Long): Any? {
        val body = ClickTransactionBody(this, id, `value`)
        return __db.runInTransaction(body)
    }

    /**
     * Maps the first row whose id equals the argument into EventsClicks, looking up columns by
     * name. getColumnIndexOrThrow throws if a column is missing. value and datetime become null
     * when stored as NULL, while id is read as a plain long.
     */
    public override fun getByType(id: Long): EventsClicks? {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM app_clicks WHERE id = ?", 1)
        _statement.bindLong(1, id)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement)
        try {
            if (!_cursor.moveToFirst()) return null
            return EventsClicks(
                _cursor.getLong(_cursor.getColumnIndexOrThrow("id")),
                _cursor.getColumnIndexOrThrow("value").let { if (_cursor.isNull(it)) null else _cursor.getLong(it) },
                _cursor.getColumnIndexOrThrow("datetime").let { if (_cursor.isNull(it)) null else _cursor.getLong(it) }
            )
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Same steps as findClickValue, but reads datetime, and a missing row or NULL column also
     * gives null.
     */
    public override fun findClickDatetime(id: Long): Long? {
        val _sql: String = "SELECT datetime FROM app_clicks WHERE id LIKE ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement)
        try {
            val _result: Long?
            if (_cursor.moveToFirst()) {
                val _tmp: Long?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getLong(0)
                }
                _result = _tmp
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
