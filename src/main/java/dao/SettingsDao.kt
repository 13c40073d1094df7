/*
 * Room access to app settings: one insert that replaces by id, one query for a setting's text, and
 * three aliases of that query.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvirio.vikiroom.database.models.Setting

@Dao
interface SettingsDao {
    /** A row with the same id is replaced, so each setting keeps its last value. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(setting: Setting)

    /** The stored text of setting [id], or null when it was never saved. */
    @Query("SELECT value FROM app_settings WHERE id = :id")
    fun getValue(id: Long): String?

    fun getValueById(id: Long): String? = getValue(id)

    /**
     * get, find and getValueById all return exactly what getValue returns.
     */
    fun get(id: Long): String? = getValue(id)

    fun find(id: Long): String? = getValue(id)
}
