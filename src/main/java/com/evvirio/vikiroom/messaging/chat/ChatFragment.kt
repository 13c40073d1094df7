/*
 * Shows the dialog list held in GlobalChat inside a pull-to-refresh screen, once that list has
 * been loaded. onViewCreated binds the views, reads the user id, logs a screen event, then starts
 * runChats. runChats polls every 1100 ms until GlobalChat has a list view and at least one dialog,
 * then showChats wires load-more on scroll and schedules a 250 ms delayed fade from the loading
 * animation to the list. Refresh and load-more both call ChatFragmentTabs.getDialogsById with
 * different flags, and onDestroyView clears both handlers.
 */
package com.evvirio.vikiroom.messaging.chat

import android.animation.Animator
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.dialogs.DialogsList
import com.evvirio.vikiroom.messaging.chat.utils.DateFormatter
import com.evvirio.vikiroom.messaging.tabs.ChatFragmentTabs

import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs

import java.util.Date

open class ChatFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    internal lateinit var swipeRefresh: SwipeRefreshLayout
    internal lateinit var prefEdit: SharedPreferences
    internal var ids: String? = null
    internal lateinit var loading: LottieAnimationView
    internal lateinit var cardViewLoading: MaterialCardView
    internal lateinit var cardViewGetMore: MaterialCardView
    /**
     * handler drives only the polling loop in runChats, and handlerA only schedules the fade, so
     * each can be cleared without touching the other.
     */
    internal val handler = Handler()
    internal val handlerA = Handler()
    internal lateinit var r: Runnable
    internal lateinit var rA: Runnable
    internal lateinit var prefUser: SharedPreferences
    internal var progressBar: ProgressBar? = null

    private fun initSwipeRefresh() {
        val context = requireContext()
        // Resolve the spinner and background colours from the current theme
        val colorValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimary, colorValue, true)
        val backgroundValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorSurface, backgroundValue, true)
        swipeRefresh.setColorSchemeColors(colorValue.data)
        swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundValue.data)
        swipeRefresh.setOnRefreshListener(this)
        swipeRefresh.visibility = View.VISIBLE
        // Posted, so the reset to not-refreshing runs on a later turn of the message loop rather
        // than inside onViewCreated.
        swipeRefresh.post { swipeRefresh.isRefreshing = false }
    }

    /**
     * Today gives a time of day, yesterday gives the localized string, dates within the current
     * year use the short date format, and anything older uses the medium date format. It is
     * installed as the adapter's date formatter in onCreateView.
     */
    fun formatDate(date: Date): String {
        return when {
            DateFormatter.isToday(date) -> DateFormat.getTimeFormat(requireContext()).format(date)
            DateFormatter.isYesterday(date) -> getString(R.string.date_header_yesterday)
            DateFormatter.isCurrentYear(date) -> DateFormat.getDateFormat(requireContext()).format(date)
            else -> DateFormat.getMediumDateFormat(requireContext()).format(date)
        }
    }

    /**
     * Runs 250 ms after runAnimation. It attaches the adapter, then fades the loading animation
     * out over 300 ms. Only when that fade ends does it hide the animation and fade the list in
     * over 200 ms, starting from the alpha 0 that showChats set.
     */
    private fun finishAnimation() {
        GlobalChat.dialogsList.setAdapter(GlobalChat.dialogsAdapter)

        loading
                .animate().alpha(0f)
                .setDuration(300L)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        loading.visibility = View.GONE
                        GlobalChat.dialogsList
                                .animate().alpha(1f).setDuration(200L)
                                .setListener(null)
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                })
        // Drops any other fade request still queued on handlerA.
        handlerA.removeCallbacksAndMessages(null)
    }

    private fun runAnimation() {
        // Cancelling first means a repeated call restarts the 250 ms delay instead of queuing a
        // second fade.
        handlerA.removeCallbacksAndMessages(null)
        rA = Runnable { finishAnimation() }
        handlerA.postDelayed(rA, 250)
    }

    // Polls until the dialogs have been loaded, then shows them
    private fun runChats() {
        // Clearing first keeps a second call from running two polling loops on the same handler.
        handler.removeCallbacksAndMessages(null)
        r = Runnable {
            // A missing list view or an empty map both count as not loaded. The runnable then
            // reposts itself 1100 ms later, so polling continues until data arrives or
            // onDestroyView clears the handler.
            if (GlobalChat.dialogsList == null || GlobalChat.hashMapDialogs.isEmpty()) {
                handler.postDelayed(r, 1100)
            } else {
                // isAdded skips the UI work if the fragment was detached between posts, and
                // polling stops either way once data is present.
                if (isAdded) showChats()
                handler.removeCallbacksAndMessages(null)
            }
        }
        // A delay of 0 still defers the first check to a later message-loop turn, after
        // onViewCreated returns, so initSwipeRefresh has already run by then.
        handler.postDelayed(r, 0)
    }

    private fun showChats() {
        GlobalChat.dialogsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // More is loaded only when the list cannot scroll further down, more than 19
                // dialogs are present, and no load is running. Setting the flag before the request
                // keeps later scroll events from starting another one. For example, 20 dialogs at
                // the bottom start one request, while 19 start none.
                if (!recyclerView.canScrollVertically(1) && GlobalChat.hashMapDialogs.size > 19 && !GlobalChat.isLoadingMoreDialogs) {
                    GlobalChat.isLoadingMoreDialogs = true
                    cardViewLoading.visibility = View.VISIBLE
                    ChatFragmentTabs.getDialogsById(ids, requireContext(), false, null, true, cardViewLoading)
                }
            }
        })

        // The list starts transparent so finishAnimation can fade it from 0 to 1.
        GlobalChat.dialogsList.alpha = 0F
        GlobalChat.dialogsList.visibility = View.VISIBLE
        swipeRefresh.visibility = View.VISIBLE
        // With 0 to 4 dialogs, the card asking the user to reopen the app is shown.
        if (GlobalChat.hashMapDialogs.size < 5)
            cardViewGetMore.visibility = View.VISIBLE

        runAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            saveInstance: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_chat, container, false)

        // The formatter calls requireContext, so rows must be formatted only while the fragment is
        // attached.
        GlobalChat.dialogsAdapter.setDatesFormatter { date -> formatDate(date) }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling loop and any pending fade so neither runs after the view is gone.
        handler.removeCallbacksAndMessages(null)
        handlerA.removeCallbacksAndMessages(null)
    }

    override fun onRefresh() {
        // Pull-to-refresh passes true and swipeRefresh, while load-more passes false, null and
        // true. This call also refreshes the unread count.
        ChatFragmentTabs.getDialogsById(ids, requireContext(), true, swipeRefresh, false, cardViewLoading)
        ChatFragmentTabs.getNumberUnreadDialogs(ids, requireContext())
        Log.d(TAG, "onRefresh")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // runChats polls this GlobalChat field, so the list counts as present only after this
        // assignment.
        GlobalChat.dialogsList = requireView().findViewById<DialogsList>(R.id.dialogsList)
        swipeRefresh = requireView().findViewById(R.id.swipeRefreshLayoutChat)
        loading = requireView().findViewById(R.id.loading_Menu)
        cardViewLoading = requireView().findViewById(R.id.cardViewLoading)
        cardViewGetMore = requireView().findViewById(R.id.more_chat_card)

        prefUser = requireContext().getSharedPreferences("User", Context.MODE_PRIVATE)
        prefEdit = requireContext().getSharedPreferences("Edit", Context.MODE_PRIVATE)

        (parentFragment as ChatFragmentTabs?)?.view?.let { progressBar = it.findViewById(R.id.update_progress) }

        // Returning here skips the id lookup, analytics, card listener, polling and swipe setup.
        val context = context ?: return
        ids = PrefsStore.getId(context)

        val analytics = FirebaseAnalytics.getInstance(context)
        val params = Bundle().apply {
            putString("profile_id", ids)
            putString("screen", "chat_fragment")
        }
        analytics.a(params, "custom_screen_view")

        // The card does not reload anything; it only shows a message sheet.
        cardViewGetMore.setOnClickListener { SheetDialogs.showMessageRes(requireContext(), R.string.please_reopen_the_app_to_refresh_chats) }

        runChats()
        initSwipeRefresh()
    }

    companion object {
        private const val TAG = "TagLog-ChatFragment"
    }
}
