package util

import java.util.Date

/** Whether a stored time is old enough for the next promotion sheet or vibration ping. */
object LongBoxing {
    /** A promotion tier last shown at [time] (ms) shows again once a day has passed. */
    @JvmStatic
    fun box(time: Long): Boolean = System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000L

    /** The next vibration ping is allowed 30 seconds after the one sent at [time]. */
    @JvmStatic
    fun isExpired(time: Date): Boolean = System.currentTimeMillis() - time.time >= 30_000L
}
