/*
 * Room access to tooltip rows keyed by value.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvirio.vikiroom.database.models.ToolTipDbo

/** The tooltips table: which guides were already shown. */
@Dao
interface FireFragment {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(tooltip: ToolTipDbo)

    /**
     * Null when no row has this value.
     */
    @Query("SELECT * FROM tooltips WHERE value = :key")
    fun get(key: Long): ToolTipDbo?
}
