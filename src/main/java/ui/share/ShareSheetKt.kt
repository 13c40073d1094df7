/*
 * Builds the bottom sheet for sending a url to chats. It finds its views, sets a three-column grid
 * over a ChatAdapter backed by an empty list, and starts the dialog-list request whose callback
 * fills that list. It also wires the send button. The chats list is passed to the adapter, the
 * callback and the click listener, so they all see the loaded items. The JvmName annotation fixes
 * the Java-facing class name to ShareSheetKt.
 */
@file:JvmName("ShareSheetKt")

package ui.share

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import effects.ViewEffects
import com.evvirio.vikiroom.R

fun show(context: Context, url: String) {
    val dialog = BottomSheetDialog(context)
    dialog.setContentView(R.layout._dialog_share_sheet)
    val mainView = dialog.findViewById<RelativeLayout>(R.id.mainView)
    val shareHeader = dialog.findViewById<MaterialTextView>(R.id.shareHeader)
    val loadingArea = dialog.findViewById<LinearLayout>(R.id.loadingArea)
    val loadingView = dialog.findViewById<LottieAnimationView>(R.id.loadingView)
    val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
    val emptyText = dialog.findViewById<MaterialTextView>(R.id.emptyText)
    val sendButton = dialog.findViewById<MaterialButton>(R.id.sendButton)

    // All seven views must be found. If any is missing, no request is made and the sheet is never
    // shown.
    if (mainView != null
        && shareHeader != null
        && loadingView != null
        && sendButton != null
        && emptyText != null
        && loadingArea != null
        && recyclerView != null
    ) {
        //получаем инфо о диалогах
        val chats = ArrayList<ChatItem>()
        val adapter = ChatAdapter()
        adapter.items = chats

        //настраиваем вывод сообщений
        val gridLayoutManager = GridLayoutManager(context, 3)

        // This relies on getItemId returning the unique per-load ids set in ChatListCallback.
        adapter.setHasStableIds(true)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
        // Up to 45 off-screen item views are kept, so they can return without being rebound.
        recyclerView.setItemViewCacheSize(45)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // Token, user id and language all come from the stored preferences. The token is sent as a
        // Bearer Authorization value.
        val auth = "Bearer ${PrefsStore.getToken(context)}"
        val myId = PrefsStore.getId(context)
        val language = PrefsStore.getLanguage(context)

        // enqueue runs the request asynchronously, so the sheet is shown below before any response
        // arrives, and the loading view is visible until the callback switches the views.
        MainApi.instance.getDialogs(myId, 40, language, "4.1.0", "application/json", auth).enqueue(
            ChatListCallback(chats, loadingView, adapter, recyclerView, emptyText)
        )

        // This starts empty and, among the code here, only ShareClickListener receives it.
        val selectedUsers = ArrayList<ChatItem>()
        sendButton.setOnClickListener(
            ShareClickListener(selectedUsers, chats, context, url, dialog)
        )

        ViewEffects.ButtonEffect.attach(sendButton)

        dialog.show()
    }

}
