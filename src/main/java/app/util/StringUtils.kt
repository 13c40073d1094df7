/*
 * isEqual(null, null) is true and isEqual(null, x) is false; otherwise first.equals(second)
 * decides.
 */
package app.util

/** Null-safe equality of two values, as Kotlin's == compares them. */
object StringUtils {
    @JvmStatic
    fun isEqual(first: Any?, second: Any?): Boolean = first == second
}
