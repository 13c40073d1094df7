/*
 * Mutable holder with non-null defaults: 0 for index and empty strings for every text field.
 */
package blockedusers

/** One row of the blocked-users list: index is 1-based, in the order the server sent the list. */
class BlockedUser {
    var index = 0
    var profileId = ""
    var name = ""
    var surname = ""
    var photo = ""
}
