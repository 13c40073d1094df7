/*
 * A mutable holder; a new one starts with id 0, an empty name and not selected.
 */
package app.interests

/** One interest of the picker: its server id, its name, and whether I chose it. */
class Interest {
    var id = 0
    var name = ""
    var selected = false
}
