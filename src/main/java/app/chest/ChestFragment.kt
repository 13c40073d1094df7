/*
 * Shows a numbered list of gifts behind a loading animation inside a pull-to-refresh layout.
 * onCreateView sets up the list and registers a callback on the view model's uiState, and
 * onViewCreated supplies the adapter and the other views. Each loaded state refills the shared
 * items list in place and reports the size difference to the adapter. The first result fades the
 * list in and hands off to LoadingFadeListener; later results only stop the refresh spinner.
 */
package app.chest

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.internal.measurement.j_2
import com.google.android.material.button.MaterialButton
import android.content.Context
import app.cards.InjectedFragment
import app.gift.GiftScoreUI
import app.scores.ScoreAdapter
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R

open class ChestFragment :
    InjectedFragment(1),
    SwipeRefreshLayout.OnRefreshListener {

    open val viewModel: ChestViewModel by viewModels()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The adapter is built around this instance, so the list is only cleared and refilled, never
     * replaced.
     */
    val items = ArrayList<GiftScoreUI>()
    lateinit var adapter: ScoreAdapter

    lateinit var lottieLoading: LottieAnimationView
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var openTheChest: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_chest, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        val ctx = this.context ?: return null

        // Базовая настройка списка
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.setHasFixedSize(true)          // фикс. размер списка
        recyclerView.setItemViewCacheSize(100)      // меньше «холодных» байндов
        recyclerView.itemAnimator = null            // отключаем DEFAULT анимации
        recyclerView.visibility = View.GONE

        // The callback reads adapter, swipeRefresh and lottieLoading, which are assigned only in
        // onViewCreated, so it must not fire before that method has run.
        j_2.a(this, viewModel.uiState) { state ->
            if (!state.loaded) return@a

            // Captured before clearing: an empty old list takes the plain insert path, otherwise
            // oldSize sets the changed, inserted and removed ranges.
            val wasEmpty = items.isEmpty()
            val oldSize = items.size
            items.clear()

            // Список подарков (может отсутствовать)
            var next = 0
            // Places are 1-based in response order, so the third gift gets place 3; a missing
            // response or gift list leaves items empty.
            state.response?.gifts?.forEach { gift ->
                next++
                items += GiftScoreUI(
                    place    = next,
                    profileId = gift.profileId,
                    name     = gift.name,
                    surname  = gift.surname,
                    photo    = gift.photo.orEmpty()
                )
            }

            // Обновляем адаптер точечно
            if (wasEmpty) {
                adapter.notifyItemRangeInserted(0, items.size)
            } else {
                // Rows kept in both lists are reported as changed. Extra rows are reported as
                // inserted or removed, e.g. 3 gifts after 5 remove rows 3 and 4.
                adapter.notifyItemRangeChanged(0, minOf(oldSize, items.size))
                if (items.size > oldSize) {
                    // For example, 5 gifts after 3 insert 2 rows starting at position 3.
                    adapter.notifyItemRangeInserted(oldSize, items.size - oldSize)
                } else if (oldSize > items.size) {
                    adapter.notifyItemRangeRemoved(items.size, oldSize - items.size)
                }
            }


            // A visible list means this result follows a refresh, so only the spinner stops;
            // otherwise the first-result fade path runs.
            if (recyclerView.visibility == View.VISIBLE) {
                swipeRefresh.isRefreshing = false
            } else {
                recyclerView.alpha = 0f
                // Alpha is zeroed before showing the list so it fades in from invisible;
                // setListener(null) clears any listener left on the list's animator.
                recyclerView.visibility = View.VISIBLE

                // Плавное появление списка (≈ 400–500 мс)
                recyclerView.animate()
                    .alpha(1f)
                    .setDuration(450)
                    .setListener(null)

                // Плавное скрытие «скелета» и финал
                lottieLoading.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .setListener(LoadingFadeListener(this))
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The spinner started by the pull stops when the next loaded state arrives while the list is
     * visible.
     */
    override fun onRefresh() {
        viewModel.refreshChest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = this.context ?: return

        // Stable ids must be set before the adapter is attached to recyclerView below, since
        // RecyclerView rejects the change once the adapter has observers.
        adapter = ScoreAdapter(items).apply { setHasStableIds(true) }

        lottieLoading = requireView().findViewById(R.id.skeletonView)
        swipeRefresh = requireView().findViewById(R.id.swipeRefresh)
        openTheChest = requireView().findViewById(R.id.chestButton)

        val secondary = requireContext().resolveThemeColor(
            com.google.android.material.R.attr.colorSecondary
        )
        val surface = requireContext().resolveThemeColor(
            com.google.android.material.R.attr.colorSurface
        )

        swipeRefresh.setColorSchemeColors(secondary)
        swipeRefresh.setProgressBackgroundColorSchemeColor(surface)
        swipeRefresh.setOnRefreshListener(this)
        // Stays hidden until the loading fade ends.
        swipeRefresh.visibility = View.GONE

        recyclerView.adapter = adapter
        recyclerView.visibility = View.GONE

        PrefsStore.getId(context)

        val host = context as Context
        openTheChest.setOnClickListener(OpenChestClickListener(host))
    }
}
