package app.database.dao

interface PromoDao {
    /**
     * Both lookups return null when no row matches or when the column holds NULL.
     */
    fun findClickDatetime(id: Long): Long?

    fun findClickValue(id: Long): Long?

    suspend fun runInTransaction(id: Long, value: Long): Any?
}
