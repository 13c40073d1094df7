/*
 * Shows the favorite dialogs kept in GlobalChat.favoriteListDialog through a FavoriteChatAdapter
 * and keeps them in step with the server. onCreateView prepares the RecyclerView; onViewCreated
 * wires the adapter, loading animation, swipe refresh and a "no favorites yet" banner, then loads
 * once and starts an 8-second polling loop. getFavoriteChats clears and refills the shared list
 * from the JSON array and notifies the adapter, and its first successful reply with a body clears
 * isNeedToLoad, which ends polling. The views it touches are lateinit and set in onCreateView and
 * onViewCreated, so it must not run before those.
 */
package com.evvirio.vikiroom.messaging.favorites

import dialog.DialogData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.gson.JsonArray
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.api2.MainApi
import app.chat.DialogHelper
import app.ui.UserPrefs as PrefsStore
import app.ui.StatusBannerHolder
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import listeners.BannerClickListener
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class FavoriteChatFragment: Fragment(),
	SwipeRefreshLayout.OnRefreshListener
{
	private lateinit var recyclerView: RecyclerView
	@JvmField
	@SuppressLint("StaticFieldLeak")
	var basicAlert: StatusBannerHolder? = null
	lateinit var swipeRefresh: SwipeRefreshLayout
	private lateinit var lottieLoading: LottieAnimationView
	// Owner id from PrefsStore, sent as the first argument of getFavouriteDialogs; it is lateinit,
	// so getFavoriteChats fails if it runs before onViewCreated sets it.
	lateinit var ids: String
	// The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	// the polling runnable runs on that looper.
	var handler = Handler()
	var pollTask: Runnable? = null
	// Starts true and is set false by the first successful response with a body; once the polling
	// runnable reads false it stops rescheduling, and no code here sets it back to true.
	var isNeedToLoad = AtomicBoolean(true)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Log.d(TAG, "onCreate")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		val view = inflater.inflate(R.layout.fragment_favorite_chat, container, false)
		recyclerView = view.findViewById(R.id.favoriteChatsRv)
		val layoutManager = LinearLayoutManager(requireActivity())
		recyclerView.layoutManager = layoutManager
		recyclerView.setHasFixedSize(true)
		recyclerView.setItemViewCacheSize(20)
		recyclerView.itemAnimator = DefaultItemAnimator()

		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		Log.d(TAG, "onDestroyView")
		// Drops the pending poll so no reload is started against a destroyed view.
		handler.removeCallbacks(pollTask)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		Log.d(TAG, "onViewCreated")
		val dialogListData = GlobalChat.favoriteListDialog
		if(dialogListData != null) {
			// The adapter gets the same list object that getFavoriteChats clears and refills,
			// which is why notifying it there is enough to update the screen.
			val favoriteChatAdapter = FavoriteChatAdapter(dialogListData)
			GlobalChat.adapterFavorite = favoriteChatAdapter
			favoriteChatAdapter.setHasStableIds(true)
			lottieLoading = requireView().findViewById(R.id.favorite_gift_lotie_loading)
			swipeRefresh = requireView().findViewById(R.id.favorite_gift_swiperefresh_layout)
			val context = requireContext()
			// Spinner colour and background are taken from theme attributes
			val colors = IntArray(1)
			val colorValue = TypedValue()
			context.theme.resolveAttribute(2130968897, colorValue, true)
			colors[0] = colorValue.data
			val backgroundValue = TypedValue()
			context.theme.resolveAttribute(2130968906, backgroundValue, true)
			val backgroundColor = backgroundValue.data
			swipeRefresh.setColorSchemeColors(*colors)
			swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundColor)
			swipeRefresh.setOnRefreshListener(this)
			// The spinner and the list stay hidden until the first load ends; the non-refresh
			// branch of onResponse fades them in.
			swipeRefresh.visibility = View.GONE
			recyclerView.adapter = GlobalChat.adapterFavorite
			recyclerView.visibility = View.GONE

			if (isAdded) {
				ids = PrefsStore.getId(requireContext())
				getFavoriteChats(false, requireContext())
				runAsyncFavoriteChat(requireContext())
				val layoutAlert = requireView().findViewById<LinearLayout>(R.id.toastUi)
				val alertTxt = requireView().findViewById<MaterialTextView>(R.id.alert_txt)
				val alertContext = requireContext()
				basicAlert = StatusBannerHolder(requireActivity(), alertContext, layoutAlert, alertTxt)
				layoutAlert.visibility = View.VISIBLE
				layoutAlert.setOnClickListener(BannerClickListener(basicAlert!!, 3))
				alertTxt.text = alertContext.resources.getString(R.string.no_favorite_yet)
			}
		}
	}

	override fun onRefresh() {
		// Without an attached context the refresh is ignored; passing true makes a successful
		// reply only stop the spinner instead of replaying the fade-in.
		val context = context?:return
		getFavoriteChats(true, context)
	}

	private fun getFavoriteChats(isRefresh: Boolean, context: Context){
		val authorization = "Bearer " + PrefsStore.getToken(context)
		val cl = PrefsStore.getLanguage(context)
		val call = MainApi.instance
		call.getFavouriteDialogs(ids, cl, "4.1.0", "application/json", authorization)
			.enqueue(object: Callback<JsonArray> {
				override fun onFailure(call: Call<JsonArray>, t: Throwable) {
					t.message
					// A network failure only stops the spinner; the list is untouched and
					// isNeedToLoad stays true, so polling keeps retrying.
					swipeRefresh.isRefreshing = false
				}
				override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
					// isSuccessful is true for HTTP codes 200 to 299; any other code, or a 2xx
					// without a body, falls through to the error logging below.
					if (response.raw().isSuccessful) {
                        val giftListResponse = response.body()
						if (giftListResponse != null) {
                            isNeedToLoad.set(false)
							Log.d(TAG, "getFavoriteChats: $giftListResponse")
                                val array = giftListResponse.asJsonArray
                                // The list is cleared before parsing, so it holds only entries
                                // from this response; if parsing returns early, the items added so
                                // far stay in it.
                                GlobalChat.favoriteListDialog.clear()
                                for (i in 0 until array.size()) {

                                    val message = array.get(i).asJsonObject
									var lastMsgDate = "2021-05-24T12:00:00.000000Z"
									var lastMessaged = context.resources.getString(R.string.gifting)
									var name= ""
									var chatId = ""
									// chatId and name are required: a missing key makes get return
									// null and asString throw NullPointerException, a JSON null
									// throws UnsupportedOperationException, and either case
									// returns from onResponse without notifying the adapter or
									// stopping the spinner.
									try {
										chatId = message.get("chatId").asString
										name = message.get("name").asString
									}catch (err: NullPointerException){
										err.printStackTrace()
										return
									}catch (err2: UnsupportedOperationException){
										err2.printStackTrace()
										return
									}
                                    var latestMessageId = "0"
                                    var ownerId: String
                                    var chatType = 1
									// These fields are read in order, and the first failure skips
									// the rest, keeping their defaults; a missing latestMessage,
									// for example, keeps the latestMessageId just read, the
									// gifting text as last message and chatType 1.
									try {
                                    	latestMessageId = message.get("latestMessageId").asString
										lastMessaged = message.get("latestMessage").asString
										ownerId = message.get("ownerId").asString
										chatType = message.get("chat_type").asInt
									}catch (err: NullPointerException){
										err.printStackTrace()
									}catch (err2: UnsupportedOperationException){
										err2.printStackTrace()
									}

									var companionId = "0"
									var isPremium: String
									var dialogImage = ""

									// Only NullPointerException is caught here: with no convImg,
									// companionId and time keep their read values while
									// dialogImage and isPremium end up empty.
									try{
										companionId = message.get("companionId").asString
										lastMsgDate = message.get("time").asString
										dialogImage = message.get("convImg").asString
										isPremium = message.get("premium").asString
									}catch (err: NullPointerException){
										isPremium = ""
										err.printStackTrace()
									}

									val dialogs = DialogHelper.createDialog(DialogData(chatId, companionId, name, chatType,
										lastMessaged, latestMessageId, lastMsgDate, 1, dialogImage, isPremium))
									GlobalChat.favoriteListDialog.add(dialogs)
								}
								if (isRefresh){
									swipeRefresh.isRefreshing = false
                                    swipeRefresh.visibility = View.VISIBLE
								} else {
                                    // First load: the list fades in over 700 ms while the loading
                                    // animation fades out over 300 ms, and the end of that fade
                                    // hides the animation and shows swipe refresh.
                                    recyclerView.alpha = 0f
                                    recyclerView.visibility = View.VISIBLE
                                    recyclerView.animate().alpha(1f).setDuration(700).setListener(null)

                                    lottieLoading.animate()
                                        .alpha(0f)
										.setDuration(300)
                                        .setListener(object : Animator.AnimatorListener {
                                            override fun onAnimationCancel(animatoFr: Animator) {}
                                            override fun onAnimationEnd(animatoFr: Animator) {
                                                lottieLoading.visibility = View.GONE
                                                swipeRefresh.isRefreshing = false
                                                swipeRefresh.visibility = View.VISIBLE
                                            }
                                            override fun onAnimationRepeat(animatoFr: Animator) {}
                                            override fun onAnimationStart(animatoFr: Animator) {}
                                        })

                                }

                                // The list was cleared and refilled, so the whole data set is
                                // reported as changed.
                                GlobalChat.adapterFavorite?.notifyDataSetChanged()
                            return
                        }
                    }
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            try {
                                // errorBody.string() reads the response stream and may throw
                                // IOException, which is caught here; the spinner is stopped after
                                // this in every case.
                                Log.e(TAG, "setFavoriteChats: failed: " + response.raw().code + " " + errorBody.string())
                                swipeRefresh.isRefreshing = false
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
						swipeRefresh.isRefreshing = false
                }
            })
    }

    @SuppressLint("Recycle")
    private fun runAsyncFavoriteChat(context: Context?) {
        // Removing the earlier runnable first keeps a single polling loop even when this runs
        // again for a new view.
        handler.removeCallbacks(pollTask)
         pollTask = object : Runnable {
             override fun run() {
                 // Each run reloads and reschedules itself 8 s later: with failing replies reloads
                 // happen at 8, 16 and 24 s, while a success before the 8 s run makes that run end
                 // the loop.
                 if (isNeedToLoad.get() && context != null) {
                     reloadFavoriteChats(this@FavoriteChatFragment, context)
                     handler.postDelayed(this, 8000)
                     Log.d(TAG, "Runnable: runAsyncFavoriteChat")
                 } else {
                     Log.d(TAG, "stop Runnable: runAsyncFavoriteChat")
                     handler.removeCallbacks(pollTask)
                 }
             }
         }
        handler.postDelayed(pollTask!!, 8000)
    }

    // Static accessors for Java callers; recyclerView and lottieLoading are lateinit, so calling
    // getRecyclerView before onCreateView or getLottieLoading before onViewCreated's setup throws
    // UninitializedPropertyAccessException.
    companion object{
        private const val TAG = "TagLog-FavoriteGiftFragment"

        @JvmStatic
        fun reloadFavoriteChats(fragment: FavoriteChatFragment, context: Context) {
            // Passing false sends a successful reply through the fade-in branch again, not the
            // refresh branch.
            fragment.getFavoriteChats(false, context)
        }

        @JvmStatic
        fun getRecyclerView(fragment: FavoriteChatFragment): RecyclerView {
            return fragment.recyclerView
        }
        @JvmStatic
        fun getLottieLoading(fragment: FavoriteChatFragment): LottieAnimationView {
            return fragment.lottieLoading
        }

    }
}
