package com.evvirio.vikiroom.messaging.tabs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.api2.MainApi
import app.chat.DialogHelper
import app.chat.menu.MenuPopupHolder
import app.ui.AlertToasts
import app.ui.SheetDialogs
import app.ui.UserPrefs
import app.ui.listeners.DialogClickListener
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.games.GamesActivity
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.messaging.SocketConnect
import com.evvirio.vikiroom.messaging.SocketEventForwarder
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import com.evvirio.vikiroom.messaging.chat.dialogs.DialogsListAdapter
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.socket.client.Socket
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The messages tab: a pager of chats, channels and favourites. It loads the dialogs into
 * GlobalChat, keeps the socket connected while it lives and counts the unread dialogs.
 */
class ChatFragmentTabs : Fragment() {
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (GlobalChat.dialogsAdapter == null) {
            val adapter = DialogsListAdapter<Dialog>()
            adapter.setOnDialogClickListener { dialog ->
                dialog.unreadCount = 0
                adapter.updateItemById(dialog)
                val intent = Intent(requireContext(), MessActivity::class.java)
                intent.putExtra("dialog", dialog)
                startActivity(intent)
            }
            adapter.setOnDialogLongClickListener { dialog ->
                SheetDialogs.showDialogOptions(requireContext(), dialog, false, adapter.getDialogPosition(dialog))
            }
            GlobalChat.dialogsAdapter = adapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val pager = view.findViewById<ViewPager2>(R.id.chatViewPager)
        val tabs = view.findViewById<TabLayout>(R.id.chatTabLayout)
        pager.adapter = VPagerChatAdapter(childFragmentManager, lifecycle)
        val titles = intArrayOf(R.string.tab_chats, R.string.tab_channels, R.string.tab_favorites)
        TabLayoutMediator(tabs, pager) { tab, position -> tab.setText(titles[position]) }.attach()

        view.findViewById<MaterialTextView>(R.id.chatTabsTitle).setOnClickListener(ChatTabClickListener(context, 0))
        view.findViewById<ImageButton>(R.id.searchButton).setOnClickListener(ChatTabClickListener(context, 1))
        view.findViewById<ImageButton>(R.id.gamesButton).setOnClickListener(DialogClickListener(context, 1))
        val menuButton = view.findViewById<ImageButton>(R.id.chatMenuButton)
        val menu = MenuPopupHolder()
        menu.createMenu(context, menuButton)
        menuButton.setOnClickListener { menu.showMenu() }

        val ids = UserPrefs.getId(context)
        if (GlobalChat.isNeedToLoadChats.compareAndSet(true, false)) getDialogsById(ids, context, false, null, false, null)
        getNumberUnreadDialogs(ids, context)
        checkSocketAlive(this, context.applicationContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "TagLog-ChatFragmentTabs"

        /**
         * The first 20 dialogs (a refresh replaces the list), or the 20 older than the last one
         * shown when loadMore is true.
         */
        @JvmStatic
        fun getDialogsById(ids: String?, context: Context, isRefresh: Boolean, swipeRefresh: SwipeRefreshLayout?,
                           loadMore: Boolean, loadingCard: MaterialCardView?) {
            if (ids == null) return
            val auth = "Bearer " + UserPrefs.getToken(context)
            val lang = UserPrefs.getLanguage(context)
            val call = if (loadMore) MainApi.instance.getDialogsByTime(ids, GlobalChat.timeLastDialog ?: "", 20, lang, "4.1.0", "application/json", auth)
                else MainApi.instance.getDialogs(ids, 20, lang, "4.1.0", "application/json", auth)
            call.enqueue(object : Callback<JsonArray> {
                override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                    GlobalChat.isLoadingMoreDialogs = false
                    swipeRefresh?.isRefreshing = false
                    loadingCard?.visibility = View.GONE
                    val body = response.body()
                    val adapter = GlobalChat.dialogsAdapter
                    if (!response.isSuccessful || body == null || adapter == null) {
                        Log.e(TAG, "getDialogs: failed: ${response.code()}")
                        return
                    }
                    if (!loadMore) {
                        GlobalChat.hashMapDialogs.clear()
                        adapter.clear()
                    }
                    for (item in body) {
                        val json = item.asJsonObject
                        val dialog = toDialog(json) ?: continue
                        if (GlobalChat.hashMapDialogs.put(dialog.id.toInt(), dialog) == null) adapter.addItem(adapter.itemCount, dialog)
                        GlobalChat.timeLastDialog = json.get("time").asString
                    }
                }

                override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                    GlobalChat.isLoadingMoreDialogs = false
                    swipeRefresh?.isRefreshing = false
                    loadingCard?.visibility = View.GONE
                    Log.e(TAG, "getDialogs: failed: ${t.message}")
                }
            })
        }

        /** One dialog of the list; null when its time cannot be read. */
        @JvmStatic
        fun toDialog(json: JsonObject): Dialog? {
            fun text(key: String, default: String) = json.get(key)?.takeUnless { it.isJsonNull }?.asString ?: default
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            val time = try {
                format.parse(text("time", "2021-05-24T12:00:00.000000Z"))
            } catch (e: java.text.ParseException) {
                return null
            }
            val name = text("name", "")
            val companion = User(text("companionId", "0"), name, text("convImg", ""), text("premium", "false"), text("online", ""))
            val last = Message(text("latestMessageId", "0"), companion, text("latestMessage", ""), 1, time)
            val dialog = Dialog(text("chatId", "0"), text("chat_type", "1").toInt(), name, text("convImg", ""),
                arrayListOf(companion), last, text("premium", "false"), text("unread", "0").toInt())
            dialog.lastMessageStatus = text("status", "0").toInt()
            dialog.lastMessageOwnerId = text("ownerId", "0")
            return dialog
        }

        /** The number of dialogs with unread messages, for the messages tab badge. */
        @JvmStatic
        fun getNumberUnreadDialogs(ids: String?, context: Context) {
            if (ids == null) return
            MainApi.instance.getUnreadDialogCount(ids, UserPrefs.getLanguage(context), "4.1.0", "application/json",
                "Bearer " + UserPrefs.getToken(context)).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val count = response.body()?.getAsJsonObject("response")?.get("count")?.asInt ?: return
                    GlobalChat.unreadDialogs = count
                    GlobalChat.badgeChat?.let {
                        it.number = count
                        it.isVisible = count > 0
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(TAG, "getUnreadDialogs: failed: ${t.message}")
                }
            })
        }

        /**
         * Makes the socket once, connects it when it is not, and with a tab looks again every
         * 10 s while the tab lives.
         */
        @JvmStatic
        fun checkSocketAlive(instance: ChatFragmentTabs?, context: Context) {
            val socket = GlobalChat.gSocket ?: SocketConnect().socket.also { socket ->
                val main = Handler(Looper.getMainLooper())
                socket.on(Socket.EVENT_CONNECT) { socket.emit("auth", UserPrefs.getToken(context)) }
                socket.on(Socket.EVENT_CONNECT_ERROR, ChatTabsCallbackOne())
                socket.on(Socket.EVENT_DISCONNECT, ChatTabsCallbackTwo())
                socket.on("seen", SocketEventForwarder())
                socket.on("message") { args -> main.post { onSocketMessage(context, JsonParser.parseString(args[0].toString()).asJsonObject) } }
                socket.on("newDialog") { args -> main.post { DialogHelper.addDialogFromJson(JsonParser.parseString(args[0].toString()).asJsonObject) } }
                GlobalChat.gSocket = socket
            }
            if (!socket.connected()) socket.connect()
            if (instance != null && instance.isAdded) instance.handler.postDelayed(TabActionRunnable(0, instance, context), 10000)
        }

        /** A message from another account: its dialog moves up with one more unread message. */
        @JvmStatic
        fun onSocketMessage(context: Context, json: JsonObject) {
            val chatId = json.get("chat_id").asInt
            val dialog = GlobalChat.hashMapDialogs[chatId]
            val adapter = GlobalChat.dialogsAdapter
            if (dialog == null || adapter == null) {
                json.getAsJsonObject("dialog")?.let { DialogHelper.addDialogFromJson(it) }
            } else {
                if (GlobalChat.dialogId != chatId.toString()) dialog.unreadCount = dialog.unreadCount + 1
                dialog.lastMessageStatus = 0
                dialog.lastMessageOwnerId = json.get("owner_id").asString
                adapter.moveItem(adapter.getDialogPosition(dialog), 0)
                adapter.updateDialogWithMessage(dialog.id, Message(json.get("message_id").asString, dialog.users[0],
                    json.get("message").asString, json.get("type_id").asInt, Date()))
            }
            getNumberUnreadDialogs(UserPrefs.getId(context), context)
        }

        @JvmStatic
        fun onSocketError(args: Array<Any?>) {
            Log.e(TAG, "socket: connect error: ${args.firstOrNull()}")
        }

        /** A dropped connection loads the dialogs again when the tab is next made. */
        @JvmStatic
        fun onTransportError(args: Array<Any?>) {
            GlobalChat.isNeedToLoadChats.set(true)
            Log.e(TAG, "socket: disconnected: ${args.firstOrNull()}")
        }

        @JvmStatic
        fun openGames(context: Context, view: View) {
            context.startActivity(Intent(context, GamesActivity::class.java))
        }

        @JvmStatic
        fun showTitleToast(context: Context, view: View) {
            AlertToasts.ToastMaker.showStringToast(context, R.string.chats_title_hint)
        }
    }
}
