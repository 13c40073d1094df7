/*
 * Public open class with no members, constructible only within its module.
 */
package app.lang

public open class EmptyHolder internal constructor()
