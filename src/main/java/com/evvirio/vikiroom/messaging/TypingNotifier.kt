/*
 * Acts as MessageInput's typing listener, emitting a typing event on the shared socket when the
 * user starts or stops typing. Both methods build the same payload and differ only in the start
 * flag; a null socket sends nothing.
 */
package com.evvirio.vikiroom.messaging

import com.google.gson.JsonObject
import com.evvirio.vikiroom.messaging.chat.messages.MessageInput

class TypingNotifier(private val activity: MessActivity)
    : MessageInput.TypingListener {

    override fun onStartTyping() {
        try {
            val json = JsonObject()
            json.addProperty("receiver_id", activity.dialogUserId.toInt())
            json.addProperty("channel", "privateChannel")
            // A non-numeric id throws NumberFormatException and a null dialogId throws at !!; both
            // are caught, so no event is emitted.
            json.addProperty("chat_id", GlobalChat.dialogId!!.toInt())
            json.addProperty("start", true)
            GlobalChat.gSocket?.emit("typing", json)
        } catch ( e: NumberFormatException) {
            e.printStackTrace()
        } catch( e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onStopTyping() {
        try {
            val json = JsonObject()
            json.addProperty("receiver_id", activity.dialogUserId.toInt())
            json.addProperty("channel", "privateChannel")
            json.addProperty("chat_id", GlobalChat.dialogId!!.toInt())
            json.addProperty("start", false)
            GlobalChat.gSocket?.emit("typing", json)
        } catch ( e: NumberFormatException) {
            e.printStackTrace()
        } catch( e: NullPointerException) {
            e.printStackTrace()
        }
    }
}
