/*
 * Declares the Room DAO contract for app_clicks: two single-column reads, a whole-row read that
 * Room maps from the @Query, and one transactional write. The default methods are aliases.
 * tierTime reads datetime, and the five save and update methods forward id and their time argument
 * to runInTransaction, discarding its result.
 */
package app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.evvirio.vikiroom.database.models.EventsClicks

@Dao
interface PromoDao {
    fun findClickDatetime(id: Long): Long?

    fun findClickValue(id: Long): Long?

    suspend fun runInTransaction(id: Long, value: Long): Any?

    @Query("SELECT * FROM app_clicks WHERE id = :id")
    fun getByType(id: Long): EventsClicks?

    fun tierTime(id: Long): Long? = findClickDatetime(id)

    // Each of these counts one more use of feature id and stamps it with time.
    suspend fun saveClickTime(id: Long, time: Long) { runInTransaction(id, time) }

    suspend fun saveTimestamp(id: Long, time: Long) { runInTransaction(id, time) }

    suspend fun updateTime(id: Long, time: Long) { runInTransaction(id, time) }

    suspend fun expireTier(id: Long, time: Long) { runInTransaction(id, time) }

    suspend fun updateLastSync(id: Long, lastSync: Long) { runInTransaction(id, lastSync) }
}
