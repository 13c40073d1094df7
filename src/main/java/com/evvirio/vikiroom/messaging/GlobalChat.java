/*
 * Holds process-wide chat state as public static fields shared by every caller: the socket, the
 * open dialog and its users, adapters for the dialog, message and favorite lists, badge drawables,
 * unread counts and several counters. Only the load flag and the dialog map are thread-safe
 * containers. Every other field is a plain static that any code can read or overwrite at any time.
 */
package com.evvirio.vikiroom.messaging;

import io.socket.client.Socket;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message;
import com.evvirio.vikiroom.messaging.chat.common.data.model.User;
import com.evvirio.vikiroom.messaging.chat.dialogs.DialogsList;
import com.evvirio.vikiroom.messaging.chat.dialogs.DialogsListAdapter;
import com.evvirio.vikiroom.messaging.chat.messages.MessagesListAdapter;
import com.evvirio.vikiroom.messaging.favorites.FavoriteChatAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalChat {

    /**
     * Starts true and can be flipped atomically, so threads that test and set it see a single
     * value.
     */
    public static AtomicBoolean isNeedToLoadChats = new AtomicBoolean(true);
    public static boolean isLoadingMoreDialogs;
    public static String dialogId;
    public static String ids;
    public static User user;
    public static ReplyModel reply;
    public static String timeLastDialog;

    public static User companion;
    public static int unreadMessages;
    public static int unreadDialogs;
    public static Socket gSocket = null;

    /**
     * Dialogs keyed by an integer, held in a map that tolerates concurrent reads and writes.
     */
    public static ConcurrentHashMap<Integer, Dialog> hashMapDialogs = new ConcurrentHashMap<>();
    public static MessagesListAdapter<Message> adapter;
    public static DialogsList dialogsList;
    public static DialogsListAdapter<Dialog> dialogsAdapter;
    public static int lastMessageId = -1;
    public static com.google.android.material.badge.BadgeDrawable badgeChat;
    public static com.google.android.material.badge.BadgeDrawable badgeAccount;
    public static ArrayList<Dialog> favoriteListDialog = new ArrayList<>();
    public static FavoriteChatAdapter adapterFavorite;
    public static Date sendVibrationsTime = null;
    public static int cardsAfterBack = 9;
    /**
     * Counts every article that ArticlesAdapter.getArticles parses, across all adapters and pages.
     * Each value that is a multiple of 8 marks a promotion slot.
     */
    public static int articlesPromoteCounter = 0;

    public static boolean isNeedToSaveProfile = false;
}
