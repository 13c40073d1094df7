/*
 * Both methods default to doing nothing, so an implementer that overrides neither shows nothing.
 */
package app.chat.menu

/**
 * A popup that is built first and shown later; holders show it by either name.
 */
interface ShowableMenu {
    fun showMenu() {}

    fun show() {}
}
