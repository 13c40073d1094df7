/*
 * A serializable value for one conversation row. The id, chat type, name, photo and member list
 * are fixed at construction, while the last message, its status, its owner id and the unread count
 * can be changed later through setters. The first constructor fills premium and the unread count
 * and leaves lastMessageStatus at 0. The second takes a status and leaves premium null and the
 * unread count at 0. lastMessageOwnerId is null until its setter runs. Every field must stay
 * Serializable (User, Message, ArrayList), or putting the dialog into an intent extra fails.
 */
package com.evvirio.vikiroom.messaging.chat.common.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One conversation of the messages list; passed to MessActivity as the "dialog" extra. users holds
 * the companion first. lastMessageStatus is the seen state of the last message and
 * lastMessageOwnerId who wrote it.
 */
public class Dialog implements Serializable {

    private final String id;
    private final int chatType;
    private final String dialogName;
    private final String dialogPhoto;
    private final ArrayList<User> users;
    private Message lastMessage;
    private String premium;
    private int unreadCount;
    private int lastMessageStatus;
    private String lastMessageOwnerId;

    public Dialog(String id, int chatType, String dialogName, String dialogPhoto, ArrayList<User> users,
                  Message lastMessage, String premium, int unreadCount) {
        this.id = id;
        this.chatType = chatType;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        // The list is kept by reference, not copied, so later changes to the caller's list, or to
        // the one getUsers returns, show up in this dialog.
        this.users = users;
        this.lastMessage = lastMessage;
        this.premium = premium;
        this.unreadCount = unreadCount;
    }

    public Dialog(String id, int chatType, String dialogName, String dialogPhoto, ArrayList<User> users,
                  Message lastMessage, int lastMessageStatus) {
        // Chains to the full constructor with premium null and unread count 0, then sets the
        // status, which the full constructor leaves at 0.
        this(id, chatType, dialogName, dialogPhoto, users, lastMessage, null, 0);
        this.lastMessageStatus = lastMessageStatus;
    }

    public String getId() {
        return id;
    }

    public int getChatType() {
        return chatType;
    }

    public String getDialogName() {
        return dialogName;
    }

    public String getDialogPhoto() {
        return dialogPhoto;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getPremium() {
        return premium;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getLastMessageStatus() {
        return lastMessageStatus;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        this.lastMessageStatus = lastMessageStatus;
    }

    public String getLastMessageOwnerId() {
        return lastMessageOwnerId;
    }

    public void setLastMessageOwnerId(String lastMessageOwnerId) {
        this.lastMessageOwnerId = lastMessageOwnerId;
    }
}
