/*
 * Null parts are written as "null", so join("a", null, 1) gives "anull1".
 */
package app.text

/** Joins the parts into one string, with nothing between them. */
object TextJoin {
    @JvmStatic
    fun join(vararg parts: Any?): String = parts.joinToString("")
}
