package app.gamedata

import com.google.gson.JsonObject

/**
 * A sent gift's answer: status is the server's convExists ("yes" or "no"); conversation is the new
 * chat when it is "no"; price is the value the gift went out with.
 */
class GiftSendResult(
    val status: String,
    val conversation: JsonObject?,
    val text: String,
    val chatId: Int,
    val price: Int,
    val messageId: String
)
