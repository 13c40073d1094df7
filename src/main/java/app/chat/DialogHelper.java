/*
 * Keeps the shared chat state in GlobalChat in step with chat events. onNewMessage pushes a
 * message into the dialog list entry for its dialog and, when that dialog is the open one, into
 * the open conversation's adapter. addDialogFromJson builds a Dialog from a JSON object and
 * inserts it into both the dialog map and the list adapter. createDialog builds a Dialog from a
 * DialogData record without touching the map or adapters. Both builders replace
 * GlobalChat.companion as a side effect and read times as UTC at seconds precision.
 */
package app.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import dialog.DialogData;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvirio.vikiroom.messaging.GlobalChat;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message;
import com.evvirio.vikiroom.messaging.chat.common.data.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DialogHelper {

    public static void onNewMessage(String message, int dialogId, int vType, Context context,
                                    String msgId, int vcAmount) {
        // The sender's id and full name come from the private "User" preferences; a missing name
        // part reads as an empty string, so both missing gives a name of a single space.
        SharedPreferences preferenceOfUser = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String ids = preferenceOfUser.getString("id", "");
        GlobalChat.ids = ids;

        User user = new User(ids, preferenceOfUser.getString("name", "")
                + " " + preferenceOfUser.getString("secondName", ""), null, null);
        // True when the dialog list is scrolled to the top.
        boolean newMessage =
                (GlobalChat.dialogsList != null) && !GlobalChat.dialogsList.canScrollVertically(-1);

        // The list preview is attributed to GlobalChat.companion, while the copy added to the open
        // conversation below is attributed to the local user.
        Message msg = new Message(msgId, GlobalChat.companion, message, vType, 0);
        msg.setVcAmount(vcAmount);

        if (GlobalChat.hashMapDialogs != null && GlobalChat.hashMapDialogs.containsKey(dialogId)) {
            Dialog dialog = GlobalChat.hashMapDialogs.get(dialogId);
            if (dialog != null && GlobalChat.dialogsAdapter != null) {
                dialog.setLastMessageStatus(0);
                dialog.setLastMessageOwnerId(GlobalChat.ids);
                int dialogIndex = GlobalChat.dialogsAdapter.getDialogPosition(dialog);
                // The dialog's last-message status is reset to 0 and its owner set to the local
                // id, then it is moved from its current position to index 1 and its preview
                // replaced with the new message.
                GlobalChat.dialogsAdapter.moveItem(dialogIndex, 1);
                GlobalChat.dialogsAdapter.updateDialogWithMessage(dialog.getId(), msg);
            }
        }

        // The open conversation is matched on the string form of dialogId; for example, dialogId
        // 42 matches a GlobalChat.dialogId of "42".
        if (GlobalChat.dialogId != null && GlobalChat.adapter != null
                && GlobalChat.dialogId.equals(String.valueOf(dialogId))) {
            msg = new Message(msgId, user, message, vType, 0, vcAmount);
            msg.setVcAmount(vcAmount);
            GlobalChat.adapter.addToStart(msg, true);
        }

        // Scroll back only if the list was at the top before the update, so a list scrolled away
        // from the top keeps its position.
        if (newMessage && GlobalChat.dialogsList.getLayoutManager() != null) {
            GlobalChat.dialogsList.getLayoutManager().scrollToPosition(0);
        }
    }

    public static void addDialogFromJson(JsonObject data) {
        if (GlobalChat.dialogsAdapter == null) {
            return;
        }

        // chatId and name are required: for an absent key get returns null and getAsString throws.
        String chatId = data.get("chatId").getAsString();
        String name = data.get("name").getAsString();
        int type;
        User companion2 = null;
        String companionId = "0";
        String latestMsgId = "0";
        String latestMessage = "New Dialog!";
        String time = "2021-05-24T12:00:00.000000Z";
        String convImg = "";
        String premium = "false";
        String online = "";

        // Only this block tolerates absent keys: an absent key gives a null element, the
        // instanceof check fails, getAsString throws NullPointerException, and type falls back to
        // 1 while values read earlier in the block are kept.
        try {
            JsonElement latestMsgIdEl = data.get("latestMessageId");
            latestMsgId = latestMsgIdEl instanceof JsonNull ? "0" : latestMsgIdEl.getAsString();

            JsonElement latestMsgEl = data.get("latestMessage");
            latestMessage = latestMsgEl instanceof JsonNull ? latestMessage : latestMsgEl.getAsString();

            JsonElement typeEl = data.get("chat_type");
            type = typeEl instanceof JsonNull ? 1 : typeEl.getAsInt();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            type = 1;
        }

        // From here companionId, time, convImg and premium must be present, though JSON null is
        // accepted; only online also tolerates an absent key.
        JsonElement companionIdEl = data.get("companionId");
        companionId = companionIdEl instanceof JsonNull ? "0" : companionIdEl.getAsString();

        JsonElement timeEl = data.get("time");
        time = timeEl instanceof JsonNull ? time : timeEl.getAsString();

        JsonElement convEl = data.get("convImg");
        convImg = convEl instanceof JsonNull ? "" : convEl.getAsString();

        JsonElement premEl = data.get("premium");
        premium = premEl instanceof JsonNull ? "false" : premEl.getAsString();

        JsonElement onlineEl = data.get("online");
        if (onlineEl != null) {
            online = onlineEl instanceof JsonNull ? "" : onlineEl.getAsString();
        }

        // The pattern stops at seconds and parse ignores trailing text, so a value ending in
        // T08:30:15.250000Z reads as 08:30:15 UTC with the fraction and zone letter dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date parsedTime = format.parse(time);
            GlobalChat.companion = companion2 = new User(companionId, name, convImg, premium, online);
            ArrayList<User> users = new ArrayList<>();
            users.add(companion2);
            Message message = new Message(latestMsgId, GlobalChat.companion, latestMessage, 1, parsedTime);
            Dialog dialog = new Dialog(chatId, type, name, convImg, users, message, premium, 0);

            // chatId must be numeric to serve as the map key; a non-numeric id throws
            // NumberFormatException after companion has already been replaced.
            GlobalChat.hashMapDialogs.put(Integer.parseInt(chatId), dialog);
            // Into an empty adapter the dialog goes in at position 0; otherwise
            // it goes in at position 1.
            if (!GlobalChat.dialogsAdapter.isEmpty()) {
                GlobalChat.dialogsAdapter.addItem(1, dialog);
            } else {
                GlobalChat.dialogsAdapter.addItem(0, dialog);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static Dialog createDialog(DialogData data) {
        // The status values 0 and 1 are swapped; any other value is kept.
        int status = data.status;
        if (status == 0) {
            status = 1;
        } else if (status == 1) {
            status = 0;
        }

        // Unlike addDialogFromJson, companion is replaced before the time is parsed, so it changes
        // even when null is returned.
        GlobalChat.companion = new User(data.companionId, data.name, data.convImg, data.premium, null);
        ArrayList<User> users = new ArrayList<>();
        users.add(GlobalChat.companion);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date time = format.parse(data.time);

            Message lastMsg = new Message(data.lastMessageId, GlobalChat.companion, data.lastMessage, 1, time);
            return new Dialog(data.chatId, data.chatType, data.name, data.convImg, users, lastMsg, status);
        } catch (ParseException e) {
            // Callers get null for an unparseable time and must check for it; on success the
            // dialog is only built, never added to the map or adapter.
            e.printStackTrace();
            return null;
        }
    }
}
