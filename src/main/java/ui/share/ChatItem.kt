/*
 * Mutable row model; chatId and companionId are the ids a shared link is sent with.
 */
package ui.share

/** One of my chats in the share sheet; selected marks it as a recipient. */
class ChatItem {
    var id = 0
    var chatId = 0
    var companionId = 0
    var name = ""
    var imageUrl = ""
    var selected = false
}
