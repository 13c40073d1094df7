/*
 * Empty open base class, constructible only within its module.
 */
package app.lang

internal open class BaseMarker internal constructor()
