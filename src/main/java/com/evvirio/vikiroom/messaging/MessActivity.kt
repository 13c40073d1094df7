/*
 * Runs one chat on top of the GlobalChat shared state: onCreate reads or builds the Dialog,
 * publishes its companion, id and adapter to GlobalChat, registers socket listeners and loads the
 * first page. The adapter sits in a reversed layout, so addToStart puts new messages at the bottom
 * and older pages are appended at the end. toMessage converts both REST and socket JSON, and while
 * doing so lowers oldestId for paging and gathers unseen ids that postSeen sends. onResume
 * reclaims GlobalChat; onDestroy unregisters the listeners and reports leaving.
 */
package com.evvirio.vikiroom.messaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.MainApi
import app.cards.ActionClickListener
import app.cards.NavClickListener2
import app.chat.DialogHelper
import app.common.ImageLoaders
import app.chat.menu.DialogMenuInfo
import app.chat.menu.DialogMenuItemListener
import app.chat.menu.ReplyMenuHolder
import app.gamelist.GamesClickListener
import app.photo.SendPhotoJob
import app.result.PickerCallback
import app.ui.AlertToasts
import app.ui.PhotoSendClickListener
import app.ui.UserPrefs
import app.ui.VibrateListener
import app.ui.listeners.ProfileSettingsClickListener
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import com.evvirio.vikiroom.messaging.chat.messages.MessageInput
import com.evvirio.vikiroom.messaging.chat.messages.MessagesListAdapter
import com.evvirio.vikiroom.messaging.tabs.ChatFragmentTabs
import com.evvirio.vikiroom.profile.Public
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.hdodenhof.circleimageview.CircleImageView
import io.socket.emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The one-to-one conversation: the dialog comes as the "dialog" extra, or as its separate fields
 * from a push. Messages load newest first and page back on scroll; sent messages go through
 * DialogHelper into the list and the dialogs tab, incoming ones arrive on the socket.
 */
class MessActivity : AppCompatActivity() {
    lateinit var appDatabase: AppDatabase
    /**
     * Set from dialog.id; also the chat_id that every socket payload is matched against.
     */
    lateinit var dialogId: String
    lateinit var dialogUserId: String
    lateinit var dialog: Dialog
    /**
     * A message whose owner_id equals this id counts as own and is never queued as unseen.
     */
    lateinit var myId: String

    lateinit var messageInput: MessageInput
    lateinit var messagesList: RecyclerView
    lateinit var relativeReply: RelativeLayout
    lateinit var textReply: MaterialTextView
    lateinit var statusText: MaterialTextView
    lateinit var loading: ProgressBar
    lateinit var errorLayout: LinearLayout
    /**
     * Runs the status timeout and the deferred seen task; onDestroy drops all its callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * True while a page request is in flight, so the scroll listener starts no second one.
     */
    var isLoadingMore = false
    var isAllLoaded = false
    /**
     * Filled from a background check in onCreate, so it stays false until that check ends.
     */
    var hideSelectPhotos = false

    /**
     * Registered during construction, as the result API requires before the activity starts; a
     * cancelled pick gives null and sends nothing.
     */
    val photoPicker = PickerCallback(registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) sendPhoto(uri)
    })

    /**
     * Socket callbacks arrive off the main thread, so each hops to the UI thread before touching
     * views.
     */
    private val onMessage = Emitter.Listener { args -> runOnUiThread { receiveMessage(json(args)) } }
    private val onTyping = Emitter.Listener { args -> runOnUiThread { showStatus(json(args), R.string.typing) } }
    private val onDialogPhoto = Emitter.Listener { args -> runOnUiThread { showStatus(json(args), R.string.selects_photo) } }
    private val onDialogData = Emitter.Listener { args -> runOnUiThread { receiveDialogData(json(args)) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mess)
        appDatabase = AppDatabase.getDatabase(this)
        myId = UserPrefs.getId(this)

        // The class-typed read of the extra exists only from API 33; a push gives the fields.
        dialog = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) DialogExtras.getDialog(intent)
            else intent.getSerializableExtra("dialog")) as Dialog? ?: Dialog(intent.getStringExtra("dialogId") ?: "",
                intent.getIntExtra("dialogType", 1), intent.getStringExtra("dialogName"), intent.getStringExtra("dialogPhoto"),
                arrayListOf(User(intent.getStringExtra("dialogUserId") ?: "", intent.getStringExtra("dialogUserName"),
                    intent.getStringExtra("dialogPhoto"), intent.getStringExtra("dialogUserPremium"))),
                null, intent.getStringExtra("dialogUserPremium"), intent.getIntExtra("dialogUnreadCount", 0))
        // Without the extra or the push fields the id is empty, and sendText then stops at
        // toIntOrNull.
        dialogId = dialog.id
        dialogUserId = dialog.users[0].id
        GlobalChat.companion = dialog.users[0]
        GlobalChat.dialogId = dialogId
        // A reply chosen in another conversation must not carry over into this one.
        GlobalChat.reply = null
        val prefs = getSharedPreferences("User", Context.MODE_PRIVATE)
        // Missing keys read as empty, so name Ann with no second name gives "Ann " as the own
        // author name.
        GlobalChat.user = User(myId, prefs.getString("name", "") + " " + prefs.getString("secondName", ""), null, null)

        val avatar = findViewById<CircleImageView>(R.id.dialogAvatar)
        val name = findViewById<MaterialTextView>(R.id.dialogName)
        statusText = findViewById(R.id.dialogStatus)
        messagesList = findViewById(R.id.messagesList)
        messageInput = findViewById(R.id.input)
        relativeReply = findViewById(R.id.relativeReply)
        textReply = findViewById(R.id.textReply)
        loading = findViewById(R.id.loadingMessages)
        errorLayout = findViewById(R.id.errorLayout)
        name.text = dialog.dialogName
        ImageLoaders.load(avatar, dialog.dialogPhoto, this)
        avatar.setOnClickListener(ProfileSettingsClickListener(this, 1))
        name.setOnClickListener(NavClickListener2(this, 2))
        findViewById<ImageButton>(R.id.backButton).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.menuButton).setOnClickListener(ActionClickListener(this, 1))
        findViewById<View>(R.id.retryButton).setOnClickListener(GamesClickListener(this, 2))
        // Dropping GlobalChat.reply makes the next send go out as a plain message.
        findViewById<ImageButton>(R.id.closeReply).setOnClickListener {
            GlobalChat.reply = null
            relativeReply.visibility = View.GONE
        }

        val adapter = MessagesListAdapter<Message>(myId)
        adapter.setOnMessageViewClickListener { view, message ->
            ReplyMenuHolder(messageInput, message, relativeReply, textReply).createMenu(this, view)
        }
        // Published before loadMessages, which reads the adapter from GlobalChat and does nothing
        // while it is null.
        GlobalChat.adapter = adapter
        // With reverseLayout true, position 0 is drawn at the bottom, so the newest message sits
        // just above the input.
        messagesList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        messagesList.adapter = adapter
        messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // canScrollVertically(-1) false means the top is reached; with items shown, no request
            // in flight and pages left, the next older page loads.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The list is reversed: the end is the oldest message.
                if (!recyclerView.canScrollVertically(-1) && !isLoadingMore && !isAllLoaded && adapter.itemCount > 0) loadMessages(true)
            }
        })

        messageInput.setInputListener { input -> sendText(input.toString()) }
        messageInput.setAttachmentsListener { showAttachSheet() }
        messageInput.inputEditText.onFocusChangeListener = ActivityFocusListener()
        // The privacy switches of the profile editor: hidden typing sends no typing events,
        // hidden photo selection sends no dialogPhoto event, a hidden dialog sends no presence.
        CoroutineScope(Dispatchers.IO).launch {
            // The checks run on IO, and only the steps that touch views or the socket switch back
            // to Main.
            val hideTyping = HideTypingCheck(this@MessActivity).check(this)
            hideSelectPhotos = HideSelectsPhotosCheck(this@MessActivity).check(this)
            val hideDialog = HideDialogCheck(this@MessActivity).check(this)
            withContext(Dispatchers.Main) {
                if (!hideTyping) messageInput.setTypingListener(TypingNotifier(this@MessActivity))
                // Compared as text, so only exactly "true" suppresses presence; any other value
                // announces this dialog as open.
                if (hideDialog != "true") emitDialogData(true, true, false, dialogId)
            }
        }

        // If gSocket is still null after this call, no listeners are registered and nothing
        // arrives live.
        ChatFragmentTabs.checkSocketAlive(null, applicationContext)
        GlobalChat.gSocket?.let {
            it.on("message", onMessage)
            it.on("typing", onTyping)
            it.on("dialogPhoto", onDialogPhoto)
            it.on("dialogData", onDialogData)
        }
        loadMessages(false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResume() {
        super.onResume()
        // A conversation opened on top may have taken the shared state; this screen takes it back.
        GlobalChat.adapter = messagesList.adapter as MessagesListAdapter<Message>
        GlobalChat.companion = dialog.users[0]
        GlobalChat.dialogId = dialogId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending status timeout and seen task so neither runs after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        GlobalChat.gSocket?.let {
            it.off("message", onMessage)
            it.off("typing", onTyping)
            it.off("dialogPhoto", onDialogPhoto)
            it.off("dialogData", onDialogData)
        }
        // This screen's dialog is left; the shared state is cleared only while it is still this
        // screen's, since a conversation below takes it back when it resumes.
        emitDialogData(false, false, false, dialogId)
        if (GlobalChat.dialogId == dialogId) {
            GlobalChat.dialogId = null
            GlobalChat.reply = null
        }
    }

    /** Sends the typed text, as a reply when one is chosen; blank text is not sent. */
    fun sendText(input: String): Boolean {
        // Trimmed before the check, so spaces alone give the empty toast and false; the trimmed
        // text is what is sent.
        val text = input.trim()
        if (text.isEmpty()) {
            AlertToasts.ToastMaker.showStringToast(this, R.string.txt_mess_empty)
            return false
        }
        // A dialog id that is not a number stops the send before anything is shown.
        val chatId = dialogId.toIntOrNull() ?: return false
        // The same local id goes to DialogHelper.onNewMessage and to SendMessageCallback, so both
        // refer to one pending message.
        val localId = "local-" + System.nanoTime()
        // The message is shown before the request leaves, without waiting for the server.
        DialogHelper.onNewMessage(text, chatId, 1, this, localId, -1)
        val auth = "Bearer " + UserPrefs.getToken(this)
        // A companion id that is not a number is sent as 0.
        val receiverId = dialogUserId.toIntOrNull() ?: 0
        val reply = GlobalChat.reply
        val call = if (reply != null) MainApi.instance.sendReplyMessage(myId, text, chatId, 1, receiverId, reply.messageId, "4.1.0", "application/json", auth)
            else MainApi.instance.sendMessage(myId, text, chatId, 1, receiverId, "4.1.0", "application/json", auth)
        call.enqueue(SendMessageCallback(localId))
        // The reply is used once: cleared as soon as the send is queued, whatever the outcome.
        GlobalChat.reply = null
        relativeReply.visibility = View.GONE
        return true
    }

    /** The last 20 messages, or the 20 before the oldest shown when more is true. */
    fun loadMessages(more: Boolean) {
        val adapter = GlobalChat.adapter ?: return
        // Cleared in both callbacks, so a failed page can be retried by scrolling again.
        isLoadingMore = true
        errorLayout.visibility = View.GONE
        if (!more) loading.visibility = View.VISIBLE
        val auth = "Bearer " + UserPrefs.getToken(this)
        val lang = UserPrefs.getLanguage(this)
        // Older pages ask for messages before oldestId; the first load asks for the latest 20.
        val call = if (more) MainApi.instance.getLastMessagesBefore(myId, dialogId, oldestId, lang, "4.1.0", "application/json", auth)
            else MainApi.instance.getLastMessages(myId, dialogId, 20, lang, "4.1.0", "application/json", auth)
        call.enqueue(object : Callback<JsonArray> {
            override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                isLoadingMore = false
                loading.visibility = View.GONE
                val body = response.body()
                // A failed older page changes nothing visible; only the first load shows the retry
                // layout.
                if (!response.isSuccessful || body == null) {
                    if (!more) errorLayout.visibility = View.VISIBLE
                    return
                }
                val messages = ArrayList<Message>()
                for (item in body) messages.add(toMessage(item.asJsonObject))
                // A page of 12 ends paging; exactly 20 leaves it on, and a shorter later page then
                // ends it.
                if (messages.size < 20) isAllLoaded = true
                // Only the first page replaces the list; older pages go to the end, drawn above
                // the rest.
                if (!more) adapter.clear()
                adapter.addToEnd(messages, false)
                // Marking as seen waits until the list is drawn.
                if (!more) handler.post(LocaleSetupTask(this@MessActivity, 0))
            }

            override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                isLoadingMore = false
                loading.visibility = View.GONE
                if (!more) errorLayout.visibility = View.VISIBLE
                Log.e(TAG, "getLastMessages: failed: ${t.message}")
            }
        })
    }

    /**
     * Starting at Int.MAX_VALUE makes the first numeric id the oldest; ids that are not numbers
     * never lower it.
     */
    private var oldestId = Int.MAX_VALUE
    /**
     * Ids of incoming messages with status 0, held until postSeen sends and empties them.
     */
    private val unseen = ArrayList<String>()

    fun toMessage(json: JsonObject): Message {
        val id = json.get("message_id").asString
        id.toIntOrNull()?.let { if (it < oldestId) oldestId = it }
        val own = json.get("owner_id").asString == myId
        if (!own && json.get("status").asInt == 0) unseen.add(id)
        // The time text carries no zone, so it is read as UTC wall-clock time.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Own messages take GlobalChat.user as author and all others the companion, so both must
        // be set before any conversion.
        val message = Message(id, if (own) GlobalChat.user else GlobalChat.companion, json.get("message").asString,
            json.get("type_id").asInt, format.parse(json.get("time").asString))
        message.setVcAmount(json.get("vc_amount").asInt)
        return message
    }

    /** A message of this dialog from the socket: shown at once and marked seen. */
    fun receiveMessage(json: JsonObject) {
        // Own echoes and other dialogs' messages are dropped; a payload without chat_id never
        // matches.
        if (json.get("chat_id")?.asString != dialogId || json.get("owner_id").asString == myId) return
        GlobalChat.adapter?.addToStart(toMessage(json), true)
        // toMessage has just queued the id if its status was 0, so it is reported at once.
        postSeen()
    }

    fun postSeen() {
        if (unseen.isEmpty()) return
        // The ids are copied into the JSONArray before the list is cleared, so ids arriving later
        // wait for the next call.
        val messages = JSONArray(unseen)
        unseen.clear()
        MainApi.instance.markAsSeen(myId, messages, "4.1.0", "application/json", "Bearer " + UserPrefs.getToken(this))
            .enqueue(PostSeenCallback())
    }

    /** The companion's typing or photo choice shows under the name until it stops, at most 6 s. */
    private val hideStatus = Runnable { statusText.visibility = View.GONE }

    fun showStatus(json: JsonObject, text: Int) {
        if (json.get("chat_id")?.asString != dialogId) return
        // A missing start reads as false and hides the line at once; true shows it and restarts
        // the 6000 ms timer, so repeated events keep it visible.
        val start = json.get("start")?.asBoolean ?: false
        statusText.visibility = if (start) View.VISIBLE else View.GONE
        statusText.setText(text)
        handler.removeCallbacks(hideStatus)
        if (start) handler.postDelayed(hideStatus, 6000)
    }

    fun receiveDialogData(json: JsonObject) {
        if (json.get("chat_id")?.asString != dialogId) return
        // A vibrate event only vibrates 500 ms and shows a toast, leaving the status line
        // untouched.
        if (json.get("vibrate")?.asBoolean == true) {
            getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            AlertToasts.ToastMaker.showStringToast(this, R.string.vibrate_received)
        } else {
            // Shares the line with typing, so online_in_dialog replaces that text; online false or
            // missing hides it.
            statusText.visibility = if (json.get("online")?.asBoolean == true) View.VISIBLE else View.GONE
            statusText.setText(R.string.online_in_dialog)
        }
    }

    fun showAttachSheet() {
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(R.layout.bottomsheet_chat_attach)
        val photo = sheet.findViewById<View>(R.id.sendPhotoButton)
        val vibrate = sheet.findViewById<View>(R.id.sendVibrationButton)
        // The sheet opens only when its layout holds both buttons.
        if (photo != null && vibrate != null) {
            photo.setOnClickListener(PhotoSendClickListener(sheet, photoPicker, hideSelectPhotos, dialogUserId))
            vibrate.setOnClickListener(VibrateListener(this, sheet, dialogId))
            sheet.show()
        }
    }

    fun sendPhoto(uri: Uri) {
        lifecycleScope.launch {
            // The picked image is copied into cacheDir under a millisecond-stamped name on IO, and
            // SendPhotoJob then runs back on the main thread.
            val file = withContext(Dispatchers.IO) {
                val target = File(cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
                contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
                target
            }
            SendPhotoJob(this@MessActivity, file, dialogId, "local-" + System.nanoTime()).execute()
        }
    }

    companion object {
        private const val TAG = "TagLog-MessActivityLog"

        /**
         * The payload comes as the first argument, parsed from its text; no argument gives an
         * empty object, which matches no chat_id.
         */
        private fun json(args: Array<Any?>): JsonObject =
            if (args.isEmpty()) JsonObject() else JsonParser.parseString(args[0].toString()).asJsonObject

        /** Presence in the open dialog and the premium vibration ping, relayed to the companion. */
        @JvmStatic
        fun emitDialogData(online: Boolean, inDialog: Boolean, vibrate: Boolean, dialogId: String) {
            val json = JsonObject()
            // Taken from GlobalChat.companion, so it targets whichever companion is current, and
            // is null if none is.
            json.addProperty("receiver_id", GlobalChat.companion?.id)
            json.addProperty("channel", "privateChannel")
            json.addProperty("chat_id", dialogId)
            json.addProperty("online", online)
            json.addProperty("in_dialog", inDialog)
            json.addProperty("vibrate", vibrate)
            // Nothing is sent while gSocket is null.
            GlobalChat.gSocket?.emit("dialogData", json)
        }

        /** The options of this dialog: favourites, report, services, block, gift, coins. */
        @JvmStatic
        fun handleClick(activity: MessActivity, view: View) {
            val info = DialogMenuInfo(activity.myId, activity.dialogId, activity.dialog)
            val popup = PopupMenu(activity, view)
            popup.menuInflater.inflate(R.menu.dialog_menu, popup.menu)
            popup.setOnMenuItemClickListener(DialogMenuItemListener(activity, info))
            info.menu = popup
            info.show()
        }

        /** The companion's profile. */
        @JvmStatic
        fun handleViewClick(activity: MessActivity, view: View) {
            // Public receives the companion's id under the userId extra.
            val intent = Intent(activity, Public::class.java)
            intent.putExtra("userId", activity.dialogUserId)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun reloadMessages(activity: MessActivity, view: View) {
            // A reload is a first-page load: it clears the list, shows the spinner and, on
            // failure, the error layout again.
            activity.loadMessages(false)
        }

        @JvmStatic
        fun runDeferred(activity: MessActivity) {
            // Sends the ids toMessage gathered; with none pending it does nothing.
            activity.postSeen()
        }

        /** Leaving the input hides the keyboard. */
        @JvmStatic
        fun handleFocusChange(view: View, hasFocus: Boolean) {
            // Only losing focus acts; the losing view's window token closes its keyboard.
            if (!hasFocus) view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
