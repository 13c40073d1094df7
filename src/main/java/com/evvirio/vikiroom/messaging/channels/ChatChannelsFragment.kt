/*
 * Shows a fixed list of six chat channels in a RecyclerView behind a loading animation.
 * onCreateView inflates the layout and configures the list. onViewCreated then builds the adapter
 * from channelList, looks up the loading view and the swipe layout, and hides the list and the
 * swipe layout. It next calls setChannels, which refills channelList, notifies the adapter and
 * cross-fades from the loading animation to the list. onViewCreated also reads the stored user id
 * and turns the feedback card into a profile entry.
 */
package com.evvirio.vikiroom.messaging.channels

import android.animation.Animator
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ResourceStringListener
import app.ui.StatusBannerHolder
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ChatChannelsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cleared and refilled in place by setChannels rather than reassigned. The adapter is
     * constructed with this same list object.
     */
    val channelList: MutableList<ChatChannelModel?> = ArrayList<ChatChannelModel?>()
    var adapter: ChatChannelAdapter? = null
    var refreshTask: Runnable? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    val handler: Handler = Handler()
    var channel: ChatChannelModel? = null
    var prefUser: SharedPreferences? = null
    var basicAlert: StatusBannerHolder? = null
    val isNeedToLoad: AtomicBoolean = AtomicBoolean(true)

    /**
     * Both lateinit views are assigned before setChannels first runs. recyclerView is set in
     * onCreateView and lottieLoading in onViewCreated. Calling setChannels earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lottieLoading: LottieAnimationView
    private lateinit var recyclerView: RecyclerView
    var ids: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_settings, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)
        // Настройка LayoutManager
        recyclerView.setLayoutManager(LinearLayoutManager(`requireActivity`()))

        // Настройка RecyclerView
        recyclerView.setHasFixedSize(true)
        // Seven cached offscreen views is more than the six channels, so rows scrolled out of
        // sight can be reattached without being bound again.
        recyclerView.setItemViewCacheSize(7)
        recyclerView.setItemAnimator(DefaultItemAnimator())

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Этот метод вызывается всякий раз при обновлении
    override fun onRefresh() {
        // The animation end handler in setChannels disables swipeRefresh, so after the first load
        // a pull gesture no longer reaches this method.
        setChannels()
    }

    /**
     * Each call clears channelList and then adds the six channel models, so a refresh or a
     * rebuilt view does not duplicate the channels.
     */
    private fun setChannels() {
        // Builds six models. Each gets a sequential id from 1 to 6, a localized label from
        // resources, a fixed non-localized key string and two hex color strings.
        Log.d(TAG, "setChannels")
        // Создаем несколько объектов ChatChannelModel и добавляем их в список
        val model0: ChatChannelModel? = ChatChannelModel(
            1,
            resources.getString(R.string.ch_all),
            "all",
            "#e0e0e0",
            "#424242"
        )
        val model1: ChatChannelModel? = ChatChannelModel(
            2,
            resources.getString(R.string.ch_psy),
            "Психология",
            "#bbdefb",
            "#004ba0"
        )

        val model2: ChatChannelModel? = ChatChannelModel(
            3,
            resources.getString(R.string.ch_intimate),
            "Интимология",
            "#ffcdd2",
            "#d81b60"
        )
        val model3: ChatChannelModel? = ChatChannelModel(
            4,
            resources.getString(R.string.ch_interesting),
            "Интересное",
            "#fff9c4",
            "#f9a825"
        )

        val model4: ChatChannelModel? = ChatChannelModel(
            5,
            resources.getString(R.string.category_wellness),
            "Wellness",
            "#c8e6c9",
            "#43a047"
        )

        val model5: ChatChannelModel? = ChatChannelModel(
            6,
            resources.getString(R.string.ch_astro),
            "Астрология",
            "#3949ab",
            "#ffffff"
        )

        // Добавляем модели в список
        channelList.clear()
        channelList.add(model0)
        channelList.add(model1)
        channelList.add(model2)
        channelList.add(model3)
        channelList.add(model4)
        channelList.add(model5)

        // The list is reset to transparent and made visible before the fade, so it fades in from
        // alpha 0 on every call, including a repeat call.
        recyclerView.setAlpha(0f)
        recyclerView.setVisibility(View.VISIBLE)

        // View.animate() returns the same property animator for this view on each call, so
        // setListener(null) clears any listener left from an earlier animation.
        recyclerView.animate()
            .alpha(1f)
            .setDuration(900)
            .setListener(null)

        // The 400 ms fade-out of the loading view finishes well before the 900 ms fade-in of the
        // list. Only on its end is the loader removed from layout, and the swipe layout is
        // stopped, disabled and then shown.
        lottieLoading.animate().alpha(0f).setDuration(400).setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                lottieLoading.setVisibility(View.GONE)
                swipeRefresh!!.setRefreshing(false)
                swipeRefresh!!.setEnabled(false)
                swipeRefresh!!.setVisibility(View.VISIBLE)
            }


            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        });

        // Обновляем RecyclerView
        if (adapter != null) {
            // The list was refilled, so the whole data set is reported as changed.
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")

        // The adapter is created and attached before setChannels runs, so the notifyDataSetChanged
        // branch there is taken even on the first call.
        adapter = ChatChannelAdapter(channelList)
        // With stable ids, RecyclerView keys each row by getItemId rather than by position when
        // the whole data set is reported changed.
        adapter!!.setHasStableIds(true)

        prefUser =
            requireContext().getSharedPreferences("User", Context.MODE_PRIVATE)

        lottieLoading = requireView().findViewById(R.id.lottieLoading)

        swipeRefresh = requireView().findViewById(R.id.swiperefresh)
        val context: Context = requireContext()
        val primaryValue = TypedValue()
        // With resolveRefs set to true, reference chains are followed, so data holds the final
        // theme color that the two swipe color setters below consume.
        context.theme.resolveAttribute(
            com.google.android.material.R.attr.colorPrimary,
            primaryValue,
            true
        )
        val surfaceValue = TypedValue()
        context.theme.resolveAttribute(
            com.google.android.material.R.attr.colorSurface,
            surfaceValue,
            true
        )
        swipeRefresh!!.setColorSchemeColors(primaryValue.data)
        swipeRefresh!!.setProgressBackgroundColorSchemeColor(surfaceValue.data)
        swipeRefresh!!.setOnRefreshListener(this)
        // Изначально скрываем SwipeRefreshLayout
        swipeRefresh!!.setVisibility(View.GONE)
        // Устанавливаем адаптер на RecyclerView
        recyclerView.setAdapter(adapter)
        // The list and the swipe layout both stay GONE until setChannels fades the list in and its
        // animation end shows the swipe layout.
        recyclerView.setVisibility(View.GONE)

        // Read once each time the view is created, from the private User preferences file.
        ids = prefUser!!.getString("id", "")

        setChannels()


        val infoCard = requireView().findViewById<LinearLayout>(R.id.layout_feedback_card)
        val infoTitle = requireView().findViewById<MaterialTextView>(R.id.textview_feedback_header)

        val basicContext: Context = requireContext()

        basicAlert = StatusBannerHolder(requireActivity(), basicContext, infoCard, infoTitle)

        // The card is made visible, and its click is routed through a ResourceStringListener
        // wrapping the banner holder built just above.
        infoCard.setVisibility(View.VISIBLE)
        infoCard.setOnClickListener(ResourceStringListener(basicAlert!!))

        infoTitle.setText(basicContext.getResources().getString(R.string.my_profile))
    }

    companion object {
        private const val TAG = "TagLog-ChatChannelsFragment"
    }
}
