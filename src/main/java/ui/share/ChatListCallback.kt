/*
 * Turns the dialog-list response into ChatItems and refills the chats list that the adapter reads
 * in place, then notifies the adapter. After a successful parse, the loading animation fades out.
 * When that fade ends, FadeListener hides the loading view, shows and fades in the list, and
 * decides whether the empty text appears. An HTTP error, a null body or a network failure skips
 * the animation: the loading view is hidden at once and the empty text is shown. Because chats is
 * the same instance as the adapter's items, it must only be changed here on the main thread before
 * notifying.
 */
package ui.share

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import java.io.IOException

class ChatListCallback(
    val chats: ArrayList<ChatItem>,
    val loadingView: LottieAnimationView,
    val adapter: ChatAdapter,
    val recyclerView: RecyclerView,
    val emptyText: MaterialTextView
) : Callback<JsonArray> {
    override fun onResponse(
        call: Call<JsonArray>,
        response: Response<JsonArray>
    ) {
        // A 2xx response with a null body also takes the else branch, so only the view switch
        // happens there.
        if (response.raw().isSuccessful && response.body() != null) {
            try {
                val dialogsArray = response.body()!!
                Log.d("TagLog-ArticleShareBottomView", dialogsArray.toString())
                // If any field is absent, get returns null and the asInt or asString call throws
                // NullPointerException, caught below. chats then holds only the entries parsed
                // before that point, and the animation and notify steps are skipped.
                chats.clear()
                for (i in 0 until dialogsArray.size()) {
                    val dialog: JsonObject = dialogsArray.get(i).asJsonObject
                    val chatId = dialog.get("chatId").asInt
                    val companionId = dialog.get("companionId").asInt
                    val name = dialog.get("name").asString
                    dialog.get("chat_type").asInt
                    val avatar = dialog.get("convImg").asString

                    // Entries whose chatId is 0 are dropped.
                    if (chatId != 0) {
                        val chat = ChatItem()
                        // The id comes from the array index, not from the kept count. If element 1
                        // is dropped, the kept ids are 1, 3, 4, which are unique but have gaps.
                        chat.id = i + 1
                        chat.chatId = chatId
                        chat.companionId = companionId
                        chat.name = name
                        chat.imageUrl = avatar
                        chat.selected = false

                        chats.add(chat)
                    }
                }

                // The list fades in over 350 ms, but only after the 200 ms loading fade-out ends
                // and FadeListener starts it.
                val fadeInResults = AlphaAnimation(0.0f, 1.0f)
                fadeInResults.duration = 350
                val fadeOutLoading = AlphaAnimation(1.0f, 0.0f)
                fadeOutLoading.duration = 200

                fadeOutLoading.setAnimationListener(
                    FadeListener(
                        fadeInResults,
                        recyclerView,
                        loadingView,
                        emptyText,
                    )
                )

                loadingView.startAnimation(fadeOutLoading)

                // The list was cleared and refilled, so the whole data set is reported as changed.
                adapter.notifyDataSetChanged()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        } else {
            try {
                response.errorBody()?.let {
                    Log.e("TagLog-ArticleShareBottomView", "getDialogShare: failed: ${response.raw().message} ${it.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // No animation runs here; the views switch immediately.
            loadingView.visibility = View.GONE
            emptyText.visibility = View.VISIBLE
        }
    }

    override fun onFailure(call: Call<JsonArray>, e: Throwable) {
        Log.e("TagLog-ArticleShareBottomView", "getDialogShare: failed: ${e.message}")
        loadingView.visibility = View.GONE
        emptyText.visibility = View.VISIBLE
    }

    /**
     * Holds the fade-in to start on the list and the three views to switch once the loading
     * fade-out ends. Its field shares a name with the parameter of onAnimationEnd.
     */
    private class FadeListener(
        private val animation: AlphaAnimation,
        private val recyclerView: RecyclerView,
        private val loadingView: LottieAnimationView,
        private val emptyText: MaterialTextView,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            loadingView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // this.animation is the stored fade-in, not the ended fade-out passed in as the
            // parameter.
            recyclerView.startAnimation(this.animation)
            // The empty text is made visible only when no chats were found.
            emptyText.visibility = if ((recyclerView.adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
        }
    }
}
