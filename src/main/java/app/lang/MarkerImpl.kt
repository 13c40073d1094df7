/*
 * Empty subclass of BaseMarker, constructible only within its module.
 */
package app.lang

internal open class MarkerImpl internal constructor(): BaseMarker()
