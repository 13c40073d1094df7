/*
 * Binds EventsClicks rows into app_clicks for Room through one shared binder: the insert uses
 * INSERT OR REPLACE, so a row whose id already exists is replaced, and the update fills its SET
 * from the same binder.
 */
package app.database.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.evvirio.vikiroom.database.models.EventsClicks

class ClickInsertionAdapter(db: RoomDatabase) : EntityInsertionAdapter<EventsClicks>(db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `app_clicks` (`id`,`value`,`datetime`) VALUES (?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: EventsClicks) {
        bindClick(statement, entity)
    }
}

class ClickUpdateAdapter(db: RoomDatabase) : EntityDeletionOrUpdateAdapter<EventsClicks>(db) {
    override fun createQuery(): String =
        "UPDATE OR ABORT `app_clicks` SET `id` = ?,`value` = ?,`datetime` = ? WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: EventsClicks) {
        bindClick(statement, entity)
        // Parameter 4 is the WHERE id; it equals the SET id, so an update rewrites a row under its
        // own key.
        statement.bindLong(4, entity.id)
    }
}

private fun bindClick(statement: SupportSQLiteStatement, entity: EventsClicks) {
    statement.bindLong(1, entity.id)
    if (entity.value == null) statement.bindNull(2) else statement.bindLong(2, entity.value)
    if (entity.datetime == null) statement.bindNull(3) else statement.bindLong(3, entity.datetime)
}
