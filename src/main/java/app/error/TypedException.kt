/*
 * Abstract exception base built from a type string and optional message.
 */
package app.error

abstract class TypedException @JvmOverloads constructor(type: String, msg: String?) : Exception(msg)
