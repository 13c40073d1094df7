/*
 * Loads the current profile's services from the backend and shows them in a list with
 * swipe-to-refresh. onViewCreated binds the Services adapter to the shared services list, starts
 * one load and posts a runnable that repeats the load every 8 seconds until one succeeds.
 * loadServices fetches and parses the JSON on the IO dispatcher, then on the main thread refills
 * the shared list and clears the loading flag that keeps polling alive. The first successful load
 * also fades the list in or shows the empty state, and onDestroyView removes pending callbacks so
 * polling stops with the view.
 */
package app.services

import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.BackendErrorApi
import app.api.ReportCommonServicesError
import app.api2.MainApi
import app.gamedata.GameOptions
import app.ui.UserPrefs as PrefsStore
import app.lang.ExceptionFormatter
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean

class CollectionServicesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound in onViewCreated, where its items field is set to the services list itself, so the
     * adapter reads whatever loadServices puts there.
     */
    private lateinit var adapter: Services
    /**
     * Filled in place and never reassigned, because the adapter holds this same instance; every
     * change must be followed by notifyDataSetChanged.
     */
    private val services = ArrayList<GameOptions>()
    /**
     * Uses the looper of the thread that builds the fragment, and carries only the polling
     * callbacks, so removeCallbacksAndMessages(null) clears all of them.
     */
    private val handler = Handler()
    private lateinit var pollRunnable: Runnable
    private lateinit var recyclerView: RecyclerView

    private lateinit var lottieLoading: LottieAnimationView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var btnGetMore: MaterialButton
    private lateinit var emptyGirl: LottieAnimationView
    private lateinit var textEmpty: MaterialTextView
    /**
     * Stays true until a load returns a non-null list; pollRunnable reposts itself only while it
     * is true, and a failed load leaves it true.
     */
    private val loading = AtomicBoolean(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        android.util.Log.d("TagLog-CollectionServicesFragment", "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_services, container, false)

        recyclerView = view.findViewById(R.id.rv_services)

        val layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(10)
        recyclerView.setItemAnimator(DefaultItemAnimator())

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        android.util.Log.d("TagLog-CollectionServicesFragment", "onViewCreated")

        adapter = Services().apply {
            items = services
        }
        adapter.setHasStableIds(true)

        lottieLoading = requireView().findViewById(R.id.lottie_loading)
        swipeRefresh = requireView().findViewById(R.id.swipe_refresh_layout)
        btnGetMore = requireView().findViewById(R.id.btn_get_more)
        emptyGirl = requireView().findViewById(R.id.empty_girl)
        textEmpty = requireView().findViewById(R.id.text_no_service)

        val themeContext = requireContext()
        val colorScheme = TypedValue()
        // With resolveRefs set to true, references are followed, so data holds the final color
        // value of colorPrimary and colorSurface from the current theme.
        themeContext.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, colorScheme, true)
        val progressBackground = TypedValue()
        themeContext.theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, progressBackground, true)
        swipeRefresh.setColorSchemeColors(colorScheme.data)
        swipeRefresh.setProgressBackgroundColorSchemeColor(progressBackground.data)

        swipeRefresh.setOnRefreshListener(this)
        // Both the refresh layout and the list stay hidden until a successful load in loadServices
        // reveals them.
        swipeRefresh.visibility = View.GONE;
        recyclerView.adapter = adapter;
        recyclerView.visibility= View.GONE;

        // Without an attached context nothing is loaded and no polling is scheduled.
        val ctx = context ?: return

        PrefsStore.getId(ctx)

        // Reloads every 8 seconds until the first load has completed
        pollRunnable = object : Runnable {
            override fun run() {
                // A tick does not wait for an earlier request, so if one takes longer than 8
                // seconds two can be in flight, and whichever finishes later fills the list.
                if (loading.get()) {
                    loadServices(false, ctx)
                    handler.postDelayed(this, 8000L)
                } else {
                    // Once a load has succeeded, this tick clears the queue and does not repost,
                    // which ends polling.
                    handler.removeCallbacksAndMessages(null)
                }
            }
        }

        btnGetMore.setOnClickListener(LoadMoreClickListener(ctx, 0))

        loadServices(false, ctx)
        // Clearing first leaves a single polling chain even if an earlier chain is still posted on
        // this handler.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(pollRunnable, 8000L)
    }

    private fun loadServices(isSwipeRefresh : Boolean, context: Context) {
        // The shared list is replaced only once results arrive, so the adapter keeps its current
        // items while a request is pending.

        try {
            CoroutineScope(Dispatchers.Main).launch {
                val localServices = withContext(Dispatchers.IO) {
                    val userId = PrefsStore.getId(context)
                    val token = "Bearer ${PrefsStore.getToken(context)}"
                    val lang = PrefsStore.getLanguage(context)
                    val ClientVer = "4.1.0"

                    val myServicesBody = MainApi.instance.getProfileServices(
                        profileId = userId, language = lang, version = ClientVer, accept = "application/json", authorization = token
                    )

                    // Connectivity is checked after the call is built but before it runs: only
                    // Wi-Fi, cellular or Ethernet transports count, and with none of them the
                    // request is skipped and the load yields null.
                    val cm =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetwork
                    val capabilities = activeNetwork?.let { cm.getNetworkCapabilities(it) }
                    val hasConnection = capabilities?.let {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } ?: false

                    if (hasConnection) {
                        val raw = try {
                            // A null body, a socket timeout or another I/O error ends the load with
                            // null, which skips the UI update and leaves polling active.
                            myServicesBody.execute() ?: return@withContext null
                        } catch (e: SocketTimeoutException) {
                            return@withContext null
                        } catch (e: IOException) {
                            return@withContext null
                        }
                        // raw() gives the underlying HTTP response, used for the success test and
                        // for the status code in the error log.
                        val response = raw.raw()

                        try {
                            if (response.isSuccessful) {
                                raw.body()?.let {
                                    android.util.Log.d("TagLog-MyServicesApi", "getMyCommonServices: $it")
                                    val result = ArrayList<GameOptions>()

                                    // For example, a body with status ok and an empty
                                    // profile_services array yields an empty, non-null list, which
                                    // counts as a successful load and leads to the empty state;
                                    // any other status yields null and polling goes on.
                                    if (it.get("status").asString == "ok") {
                                        val serviceTypes = it.get("response").asJsonObject.get("profile_services").asJsonArray

                                        for (j in 0 until serviceTypes.size()) {
                                            val item = serviceTypes.get(j).asJsonObject
                                            val id = item.get("service_type_id").asString
                                            val name = item.get("name").asString
                                            // A missing key makes get return null and the
                                            // following access throw; the outer catch below then
                                            // reports the error and the load yields null.
                                            val price = item.get("price").asInt
                                            val description = item.get("description").asString
                                            val isAvailable = item.get("is_available").asBoolean
                                            val targeted = item.get("targeted").asBoolean
                                            val number = item.get("count").asInt

                                            // The parsed description, id, count, name and targeted
                                            // flag go into the constructor; price is set
                                            // afterwards through originalPrice, the field the info
                                            // dialog in ActionClickListener reads.
                                            val serviceType = GameOptions(
                                                description,
                                                id,
                                                number,
                                                name,
                                                targeted,
                                                null
                                            ).apply { originalPrice = price }
                                            result.add(serviceType)
                                        }
                                        return@withContext result
                                    }
                                    return@withContext null
                                }
                            }
                            // Reached on an unsuccessful response or an empty body
                            try {
                                // On a successful response with a null body, errorBody is null as
                                // well, so nothing is logged and the load yields null below.
                                raw.errorBody()?.let { err ->
                                    android.util.Log.e(
                                        "TagLog-MyServicesApi",
                                        "getMyCommonServices: failed: ${response.code} ${err.string()}"
                                    )
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            // The report runs in its own IO coroutine, so the load returns without
                            // waiting for it.
                            CoroutineScope(Dispatchers.IO).launch {
                                ReportCommonServicesError(e, context)

                            }
                            e.printStackTrace()
                        }
                    }
                    return@withContext null
                } ?: run {
                    swipeRefresh.isRefreshing = false
                    return@launch
                }

                localServices.let {
                    // The list is cleared and refilled in place, so the adapter, which shares this
                    // instance, sees the new rows.
                    services.clear()
                    for (service in it) {
                        services.add(service)
                    }
                }

                // From now on the next poll tick stops polling.
                loading.set(false)

                // A swipe refresh only needs the layout visible; the fade-in and the empty-state
                // check below run only for loads started from onViewCreated or by polling.
                if (isSwipeRefresh) {
                    swipeRefresh.visibility= View.VISIBLE;
                }
                else
                {
                    // Starting at zero alpha lets the list fade in over 500 ms; setListener(null)
                    // drops any listener left on this view's animator.
                    recyclerView.alpha = 0f
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.animate()
                        .alpha(1f)
                        .setDuration(500)
                        .setListener(null)

                    lottieLoading.animate()
                        .alpha(0f)
                        .setDuration(350)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            // After the 350 ms fade-out the loader is removed; an empty list then
                            // hides the refresh layout again and shows the empty text and
                            // animation instead.
                            override fun onAnimationEnd(animation: Animator) {
                                lottieLoading.visibility = View.GONE

                                swipeRefresh.visibility= View.VISIBLE;
                                if(services.size == 0) {
                                    textEmpty.visibility = View.VISIBLE
                                    emptyGirl.visibility = View.VISIBLE
                                    swipeRefresh.visibility= View.GONE;
                                }
                            }
                        })
                }
                // The whole data set is notified, so rows added or removed since the earlier list
                // are reflected.
                adapter.notifyDataSetChanged()
                swipeRefresh!!.isRefreshing = false
            }
        } catch (e: Exception) {
            // This catch sees only exceptions thrown while launching the coroutine; errors inside
            // the network block are handled by the catches there.
            CoroutineScope(Dispatchers.IO).launch {
                val reason = ExceptionFormatter.format(e);
                BackendErrorApi.reportCrash("100", "setServices: $reason", context);

            }
            e.printStackTrace()
        }
    }

    override fun onRefresh() {
        // Passing true skips the first-load animation and only refreshes the rows.
        loadServices(true, requireContext())
    }

    override fun onResume() {
        super.onResume()
        android.util.Log.d("TagLog-CollectionServicesFragment", "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        android.util.Log.d("TagLog-CollectionServicesFragment", "onDestroyView")
        // Removing every pending callback stops polling, so no new load starts from the handler
        // once the view is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
