package app.database.dao

import android.database.Cursor
import com.evvirio.vikiroom.database.AppDatabase_Impl
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import room.QueryStatement
import room.TransactionBlock
import room.TransactionMarker
import room.TransactionStartTask

public class ClickDaoImpl(
    _db: AppDatabase_Impl,
) : PromoDao {
    val __db: AppDatabase_Impl

    val __insertAdapterOfClick: ClickInsertionAdapter

    val __updateAdapterOfClick: ClickUpdateAdapter

    init {
        this.__db = _db
        this.__insertAdapterOfClick = ClickInsertionAdapter(__db)
        ClickDeleteAdapter(__db)
        this.__updateAdapterOfClick = ClickUpdateAdapter(__db)
        PromoAdapter(__db)
    }

    public override fun findClickValue(id: Long): Long? {
        val _sql: String = "SELECT value FROM app_clicks WHERE id LIKE ?"
        val _statement: QueryStatement = QueryStatement.acquire(1, _sql)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id)
        __db.assertNotSuspending()
        val _cursor: Cursor = __db.query(_statement)
        // The cursor and the acquired statement are released even when reading throws.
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

    /**
     * Runs ClickTransactionBody with id and value inside a database transaction.
     */
    public override suspend fun runInTransaction(id: Long, `value`: Long): Any? {
        val body = ClickTransactionBody(this, id, `value`)
        val db = __db
        val block = TransactionBlock(db, body, null)
        // Reuse the dispatcher of a transaction that is already running
        val dispatcher = coroutineContext[TransactionMarker.Key]?.dispatcher
        // A call nested in a running transaction reuses that transaction's dispatcher instead of
        // starting a second transaction.
        if (dispatcher != null) {
            return withContext(dispatcher, block)
        }
        val context = coroutineContext
        // Otherwise the caller suspends until TransactionStartTask, run on the transaction
        // executor, resumes the continuation.
        return suspendCancellableCoroutine<Any?> { continuation ->
            try {
                db.internalTransactionExecutor.execute(TransactionStartTask(context, continuation, db, block))
            } catch (e: RejectedExecutionException) {
                continuation.cancel(IllegalStateException("Unable to acquire a thread to perform the database transaction.", e))
            }
        }
    }

    public override fun findClickDatetime(id: Long): Long? {
        // Same shape as findClickValue, but reads datetime instead of value.
        val _sql: String = "SELECT datetime FROM app_clicks WHERE id LIKE ?"
        val _statement: QueryStatement = QueryStatement.acquire(1, _sql)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id)
        __db.assertNotSuspending()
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
