/*
 * A Callable over ClickDaoImpl: it reads the stored count with findClickValue, then writes through
 * the dao's insertion or update adapter.
 */
package app.database.dao

import com.evvirio.vikiroom.database.models.EventsClicks
import java.util.concurrent.Callable

/**
 * Counts one more use of feature [id] and stamps it with [time]: a first use inserts the row with
 * a count of 1. Returns the new count.
 */
class ClickTransactionBody(
    private val dao: ClickDaoImpl,
    private val id: Long,
    private val time: Long,
) : Callable<Any?> {
    override fun call(): Any? {
        val count = dao.findClickValue(id)
        if (count == null) {
            dao.__insertAdapterOfClick.insert(EventsClicks(id, 1L, time))
            return 1L
        }
        // A stored count of 4 becomes 5, written with the new time and returned.
        dao.__updateAdapterOfClick.handle(EventsClicks(id, count + 1, time))
        return count + 1
    }
}
