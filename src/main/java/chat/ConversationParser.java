/*
 * Turns one Gson JsonObject that describes a conversation into a DialogData by reading each field
 * by key and passing the values to the DialogData constructor by position. Optional string fields
 * become null when their key is absent. The two integer fields are required: a missing one raises
 * a NullPointerException, which is logged and makes the whole result null.
 */
package chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.util.Log;



import app.lang.ExceptionFormatter;

import dialog.DialogData;


/*
  Парсит Json-Объект в объект [DialogData]
 */
public final class ConversationParser {

    public static DialogData parseConversation(JsonObject response) {
        if (response == null) {
            return null;
        }
        try {
            final JsonElement chatIdElement = response.get("chatId");
            // get returns null for an absent key, so the ternary yields null instead of calling
            // getAsString on null.
            final String chatId = chatIdElement != null ? chatIdElement.getAsString() : null;
            final JsonElement companionIdElement = response.get("companionId");
            final String companionId = companionIdElement != null ? companionIdElement.getAsString() : null;
            final JsonElement nameElement = response.get("name");
            final String name = nameElement != null ? nameElement.getAsString() : null;
            // There is no null check here: without chat_type, get returns null and getAsInt throws
            // the NullPointerException handled below, as it does for status.
            final int chatType = response.get("chat_type").getAsInt();
            final JsonElement latestMessageElement = response.get("latestMessage");
            final String latestMessage = latestMessageElement != null ? latestMessageElement.getAsString() : null;
            final JsonElement latestMessageIdElement = response.get("latestMessageId");
            final String latestMessageId = latestMessageIdElement != null ? latestMessageIdElement.getAsString() : null;
            final JsonElement timeElement = response.get("time");
            final String time = timeElement != null ? timeElement.getAsString() : null;
            final int status = response.get("status").getAsInt();
            final JsonElement ownerIdElement = response.get("ownerId");
            final String ownerId = ownerIdElement != null ? ownerIdElement.getAsString() : null;
            final JsonElement convImgElement = response.get("convImg");
            final String convImg = convImgElement != null ? convImgElement.getAsString() : null;
            final JsonElement premiumElement = response.get("premium");
            final String premium = premiumElement != null ? premiumElement.getAsString() : null;

            // The arguments are positional; swapping two String values would still compile but
            // would put fields in the wrong places.
            return new DialogData(
                    chatId,
                    companionId,
                    name,
                    chatType,
                    latestMessage,
                    latestMessageId,
                    time,
                    status,
                    convImg,
                    premium);
        } catch (NullPointerException e) {
            // The stack trace is logged under the GetOneDialog tag, and control falls through to
            // return null.
            Log.e("GetOneDialog", ExceptionFormatter.stackTraceToString(e));
        }
        return null;

    }

}
