/*
 * format changes the builder it is given, so calls on one builder stack their parts, and null
 * parts append as null: join of a and null gives anull.
 */
package strings

/**
 * Builds display texts from parts: format appends a value and a suffix to a started builder,
 * join puts all parts together in order.
 */
object TextFormatter {
    @JvmStatic
    fun format(builder: StringBuilder, value: Any?, suffix: String): String =
        builder.append(value).append(suffix).toString()

    @JvmStatic
    fun join(vararg parts: Any?): String {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder.toString()
    }
}
