/*
 * Shows a ranked list of people in a RecyclerView, with a loading animation, a retry row and an
 * animated top card around it. onCreateView sets up the list and hides it. onViewCreated finds the
 * other views, wires clicks and pull-to-refresh, then handles states from the view model. A loaded
 * state refills the items list in place, optionally with the current user at the top, and reports
 * the change to the adapter. The first such state fades the list in and the loader out, and
 * ContentRevealListener then shows the card and refresh layout, while an error state fades the
 * loader out for RetryRevealListener to show the retry row.
 */
package app.chest2

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.UserPrefs as PrefsStore
import app.services.ActionClickListener
import app.settings.MenuClickListener
import app.ranking.ScoreAdapter
import scores.ScoreItem
import app.chestmodel.ServiceUseCases
import effects.ViewEffects
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.internal.measurement.j_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlin.math.roundToInt
import com.evvirio.vikiroom.R

class ChestFragment : HiltFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var adapter: ScoreAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * These views are read by ContentRevealListener and RetryRevealListener when a loader fade
     * ends, so they are not private.
     */
    lateinit var lottieLoading: LottieAnimationView
    lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var btnOpenTheChest: MaterialButton
    lateinit var cardGetTop: MaterialCardView
    lateinit var linearRetry: LinearLayout

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * Created lazily by viewModels() and scoped to this fragment; only refresh() and states are
     * used here.
     */
    val viewModel: ServiceUseCases by viewModels()

    /**
     * The current user's id from PrefsStore, set in onViewCreated; it is passed to the adapter and
     * used to skip that user in the response. Reading it earlier throws.
     */
    private lateinit var ids: String

    /**
     * Handed to ScoreAdapter and never reassigned; each loaded state clears and refills this same
     * list.
     */
    val items = ArrayList<ScoreItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val chestFragment = inflater.inflate(R.layout.fragment_chest2, container, false)

        recyclerView = chestFragment.findViewById(R.id.recyclerView)

        if (context == null) return null

        val layoutManager = LinearLayoutManager(requireContext())

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(100)
        // With no item animator, the range notifications below redraw rows without change
        // animations.
        recyclerView.itemAnimator = null
        // The list stays hidden until the first loaded state. The handler later reads this GONE
        // value to tell a first load from a refresh.
        recyclerView.visibility = View.GONE
        return chestFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return

        ids = PrefsStore.getId(context)

        adapter = ScoreAdapter(ids, items)
        // This must run before the adapter is set on the RecyclerView, because setHasStableIds
        // throws once the adapter has observers.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter

        lottieLoading = requireView().findViewById(R.id.lottieLoading)
        swipeRefresh = requireView().findViewById(R.id.swipeRefresh)
        btnOpenTheChest = requireView().findViewById(R.id.btnOpenTheChest)
        cardGetTop = requireView().findViewById(R.id.cardGetTop)
        linearRetry = requireView().findViewById(R.id.linearRetry)

        cardGetTop.visibility = View.GONE
        linearRetry.visibility = View.GONE

        ViewEffects.touchGate.attachTo(linearRetry)

        cardGetTop.background = context.getDrawable(R.drawable.animated_gradient)

        // This throws ClassCastException unless animated_gradient inflates to an
        // AnimationDrawable.
        val animationDrawable = cardGetTop.background as AnimationDrawable

        // Тонкие настройки
        animationDrawable.setEnterFadeDuration(1500) // Пусть градиент мягко "вплывает" в цвета в течение 1.5 сек.
        // Each frame fades out over 3 s, twice the fade-in.
        animationDrawable.setExitFadeDuration(3000)

        animationDrawable.start()

        // The host context must be a Context or this cast throws.
        val activityHost = context as Context

        cardGetTop.setOnClickListener(ActionClickListener(2, this, activityHost))

        ViewEffects.touchGate.attachTo(cardGetTop)

        val primaryTypedValue = TypedValue()
        // With resolveRefs true, data holds the final color int rather than a resource reference.
        requireContext().theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, primaryTypedValue, true)
        val primaryColor = primaryTypedValue.data

        val surfaceTypedValue = TypedValue()
        requireContext().theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, surfaceTypedValue, true)
        val surfaceColor = surfaceTypedValue.data

        swipeRefresh.setColorSchemeColors(primaryColor)
        swipeRefresh.setProgressBackgroundColorSchemeColor(surfaceColor)

        swipeRefresh.setOnRefreshListener(this)
        // Hidden and disabled until data arrives; ContentRevealListener makes it visible after the
        // first load.
        swipeRefresh.visibility = View.GONE
        swipeRefresh.isEnabled = false

        btnOpenTheChest.setOnClickListener(MenuClickListener(activityHost, 2))

        linearRetry.setOnClickListener(SubmitClickListener(this))

        // The lambda gets a state whose loaded flag chooses between rebuilding the list and the
        // loader or retry path.
        j_2.a(this, viewModel.states) { state ->

            val response = state.response

            if (state.loaded) {
                // The size before clearing is kept to work out the range notifications after the
                // rebuild.
                val oldSize = items.size
                val wasEmpty = oldSize == 0

                items.clear()

                // A companion flag, so its value is shared by every ChestFragment. When it is
                // true, the user's own row goes first with number 0 and no distance.
                if (showCurrentUser) {
                    val context = activityHost

                    val sharedPreferencesUser = context.getSharedPreferences("User", Context.MODE_PRIVATE)
                    val name = sharedPreferencesUser.getString("name", "")
                    val secondName = sharedPreferencesUser.getString("secondName", "")
                    // With name Ann and an empty secondName, this gives "Ann " with a trailing
                    // space.
                    val nameSurname = "$name$space$secondName"

                    val photo = PrefsStore.getPhoto(context, 1)

                    val sharedPreferencesEdit =
                        context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                    var city = sharedPreferencesEdit.getString("locationAddress", "") ?: ""

                    val isPro = PrefsStore.isPremium(context)

                    items.add(0, ScoreItem(ids, nameSurname, 0, photo, city, isPro, null))
                }

                response
                    ?.persons
                    ?.forEachIndexed { index, person ->
                        // the current user is already shown at the top of the list
                        if (showCurrentUser && person.profileId == ids) return@forEachIndexed

                        val distance = person.distance

                        // Numbers come from the index in response.persons, so skipping the current
                        // user leaves a gap: if that user is at index 1, the rows read 1, 3, 4.
                        val increasedNumber = index + 1

                        val personName = person.name ?: ""
                        val surname = person.surname
                        val personSurname =
                            if (surname != null && surname.trim() != "") " $surname" else ""

                        val personAge = person.age
                        val personAgeInt =
                            if (personAge == null) "" else ", $personAge"

                        // A null or blank surname is dropped and a null age drops its part: Ann,
                        // Lee, 30 gives "Ann Lee, 30".
                        val nameSurnameAge = "$personName$personSurname$personAgeInt"


                        val personPhoto2 = person.photo ?: ""
                        val personCity2 = person.city

                        // An empty or all-space city leaves only the country; Spain with Madrid
                        // gives "Spain, Madrid".
                        val personCountry =
                            if (personCity2?.trim() == "") person.country
                            else "${person.country}$comma_space$personCity2"

                        // The distance is rounded and then one is added, so 2.4 becomes 2 and then
                        // "3 km".
                        val personDistance =
                            distance?.roundToInt()?.inc().toString() + " km"

                        items.add(
                            ScoreItem(
                                id = person.profileId.orEmpty(),
                                title = nameSurnameAge,
                                number = increasedNumber,
                                photoUrl = personPhoto2,
                                city = personCountry,
                                premium = person.premium,
                                distanceKm = personDistance
                            )
                        )
                    }

                val newSize = items.size

                // After items.clear() the list may be shorter or longer than before; the shared range
                // is reported as changed and the difference as removed or inserted.
                if (wasEmpty) {
                    // From empty, everything is a single insert: going from 0 rows to 6 inserts
                    // positions 0 to 5.
                    adapter.notifyItemRangeInserted(0, newSize)
                } else {
                    // Example: 5 rows before and 3 after marks rows 0 to 2 changed and removes 2
                    // rows from position 3. Going from 3 to 5 inserts 2 rows at position 3.
                    adapter.notifyItemRangeChanged(0, minOf(oldSize, newSize))
                    if (newSize < oldSize) adapter.notifyItemRangeRemoved(newSize, oldSize - newSize)
                    else if (newSize > oldSize) adapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
                }

                // A visible list means this is a refresh, so only the pull-to-refresh indicator is
                // stopped.
                if (recyclerView.visibility == View.VISIBLE) {
                    swipeRefresh.isRefreshing = false
                } else {
                    // First load: the list fades in over 450 ms while the loader fades out over
                    // 250 ms. Clearing the list's animator listener keeps an older one from
                    // firing, and ContentRevealListener runs when the loader fade ends.
                    recyclerView.alpha = 0f
                    recyclerView.visibility = View.VISIBLE

                    recyclerView.animate().alpha(1f).setDuration(450)
                        .setListener(null)

                    lottieLoading.animate().alpha(0f).setDuration(250)
                        .setListener(
                            ContentRevealListener(
                                this@ChestFragment
                            )
                        )
                }

            } else {
                // A non-empty error message fades the loader out, and RetryRevealListener then
                // swaps it for the retry row.
                if (state.errorMessage.length > 0) {
                    lottieLoading.animate().alpha(0f).setDuration(250)
                        .setListener(
                            RetryRevealListener(
                                this@ChestFragment
                            )
                        )
                }
                // A finished state with no persons brings the loader back at full opacity and
                // hides the retry row.
                if (state.finished && response?.persons.isNullOrEmpty()) {
                    lottieLoading.visibility = View.VISIBLE
                    lottieLoading.alpha = 1f
                    linearRetry.visibility = View.GONE
                }
            }
        }
    }

    override fun onRefresh() {
        // The refresh indicator is turned off when the next loaded state arrives.
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        var showCurrentUser = false

        private val comma_underscore = ","

        /**
         * Companion properties initialize in order, so comma_underscore is already set and this
         * gives ", ".
         */
        private val comma_space = "$comma_underscore "

        private val space = " "

    }
}
