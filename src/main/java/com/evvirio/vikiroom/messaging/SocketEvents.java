/*
 * Holds static socket handlers that chat screens share. handleSeenEvent parses the payload on the
 * calling thread, then changes the dialogs list on the main looper.
 */
package com.evvirio.vikiroom.messaging;

import android.os.Handler;
import android.os.Looper;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Handlers for the socket events the chat screens share.
 */
public final class SocketEvents {

    /**
     * The companion has seen my messages of a dialog: its last message shows as seen. The payload
     * is {chat_id, messages, profile_id}.
     */
    public static void handleSeenEvent(Object... objects) {
        if (objects.length == 0) return;
        JsonObject data = JsonParser.parseString(String.valueOf(objects[0])).getAsJsonObject();
        int chatId = data.get("chat_id").getAsInt();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Looked up by chat_id in GlobalChat.hashMapDialogs; an unknown chat or a missing
            // dialogs adapter leaves everything unchanged.
            Dialog dialog = GlobalChat.hashMapDialogs.get(chatId);
            if (dialog != null && GlobalChat.dialogsAdapter != null) {
                dialog.setLastMessageStatus(1);
                GlobalChat.dialogsAdapter.updateItemById(dialog);
            }
        });
    }
}
