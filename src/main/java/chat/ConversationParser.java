package chat;

import app.json.l_2;
import app.json.o_2;

import android.util.Log;

import com.google.android.gms.internal.measurement.t5_2;

import app.measurement2.Y_2;
import app.measurement2.a0_2;

import app.lang.ExceptionFormatter;

import dialog.DialogData;

import java.util.List;

/*
  Парсит Json-Объект в объект [DialogData]
 */
public final class ConversationParser implements Y_2 {

    /**
     * Returns null for a null response, and also when reading any field throws a
     * NullPointerException.
     */
    public static DialogData parseConversation(o_2 response) {
        if (response == null) {
            return null;
        }
        try {
            final l_2 chatIdElement = response.o("chatId");
            final String chatId = chatIdElement != null ? chatIdElement.g() : null;
            final l_2 companionIdElement = response.o("companionId");
            final String companionId = companionIdElement != null ? companionIdElement.g() : null;
            final l_2 nameElement = response.o("name");
            final String name = nameElement != null ? nameElement.g() : null;
            // Unlike the string fields, chat_type and status have no null check. If o returns null
            // here, the exception is caught below and the whole dialog is lost.
            final int chatType = response.o("chat_type").c();
            final l_2 latestMessageElement = response.o("latestMessage");
            final String latestMessage = latestMessageElement != null ? latestMessageElement.g() : null;
            final l_2 latestMessageIdElement = response.o("latestMessageId");
            final String latestMessageId = latestMessageIdElement != null ? latestMessageIdElement.g() : null;
            final l_2 timeElement = response.o("time");
            final String time = timeElement != null ? timeElement.g() : null;
            final int status = response.o("status").c();
            final l_2 ownerIdElement = response.o("ownerId");
            final String ownerId = ownerIdElement != null ? ownerIdElement.g() : null;
            final l_2 convImgElement = response.o("convImg");
            final String convImg = convImgElement != null ? convImgElement.g() : null;
            final l_2 premiumElement = response.o("premium");
            final String premium = premiumElement != null ? premiumElement.g() : null;

            // The argument order must match the DialogData constructor. ownerId is read above but
            // not passed.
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
            // Only NullPointerException is caught. Other exceptions from the JSON calls reach the
            // caller.
            Log.e("GetOneDialog", ExceptionFormatter.stackTraceToString(e));
        }
        return null;

    }

    @Override
    public Object zza_3() {
        List list = a0_2.a;
        return (int) t5_2.z.get().z();
    }
}
