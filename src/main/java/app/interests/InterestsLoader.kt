/*
 * Loads the full interest catalogue, then the profile's selected interest ids, marks the matching
 * catalogue entries as selected, and shows the result in a two-column grid while the Lottie view
 * fades out. Both requests run on Dispatchers.IO. Each one returns null when there is no usable
 * network, on an I/O error, on a non-success HTTP code, or when the body status is not "ok", and a
 * null ends load early. The merged list is written into the caller's Ref, so any holder of that
 * Ref sees the same Interest objects the adapter shows.
 */
package app.interests

import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ReportInterestsError
import app.api.ReportProfileInterestsError
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.profile.EditProfile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class InterestsLoader(
    private val items: Ref.ObjectRef<List<Interest>>,
    private val profile: EditProfile,
    private val recyclerView: RecyclerView,
    private val lottieView: LottieAnimationView
) {

    /**
     * Must run in a coroutine on the main thread, because views are touched after the withContext
     * blocks return. The selected ids are only fetched once the catalogue has loaded, since they
     * are matched against it. On any failure the Lottie view stays visible and the list is never
     * shown.
     */
    suspend fun load() {
        // Load all interests
        val interests = withContext(Dispatchers.IO) {
            fetchInterests(profile)
        } ?: return

        val selectedInterests = withContext(Dispatchers.IO) {
            fetchSelectedInterests(profile, interests)
        } ?: return

        // This is the same list object handed to the adapter, so later changes to selected flags
        // on these items are seen through both.
        items.element = selectedInterests

        val adapter = InterestsAdapter()
        adapter.items = selectedInterests
        val layoutManager = GridLayoutManager(profile, 2)
        // Must come before recyclerView.adapter is set, because RecyclerView throws
        // IllegalStateException if stable ids change after an observer has registered.
        adapter.setHasStableIds(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(30)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        // Fades the animation out over 400 ms, and only when the fade ends does the RecyclerView
        // become visible.
        lottieView.animate()
            .alpha(0.0f)
            .setDuration(400)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    lottieView.visibility = LottieAnimationView.GONE
                    recyclerView.visibility = RecyclerView.VISIBLE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        // fetchSelectedInterests returns the same list it was given, so interests.size equals the
        // adapter's item count.
        adapter.notifyItemRangeChanged(0, interests.size)
    }

    private suspend fun fetchInterests(profile: EditProfile): List<Interest>? {
        // The stored token is sent with a "Bearer " prefix.
        val token = "Bearer " + PrefsStore.getToken(profile)
        val language = PrefsStore.getLanguage(profile)
        val sessionId = PrefsStore.getId(profile)

        val call = MainApi.instance.getAllInterests(sessionId, language,
            "4.1.0", "application/json", token)

        val connectivityManager = profile.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = activeNetwork?.let { connectivityManager
            .getNetworkCapabilities(it) }

        // Counts as connected only with Wi-Fi, cellular or Ethernet transport; no active network
        // or no capabilities gives false, and the already built call is never executed.
        val isConnected = networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false

        if (!isConnected) {
            return null
        }

        // A timeout or any other I/O error from execute is caught here and returns null from this
        // function.
        val apiResponse = try {
            call.execute()
        } catch (e: IOException) {
            return null
        }

        try {
            // On a non-success code the error body is logged if present; reading it may throw
            // IOException, which is only printed, and null is returned either way.
            if (!apiResponse.isSuccessful) {
                try {
                    val body = apiResponse.errorBody()
                    if (body != null) {
                        Log.e("TagLog-InterestsApi", "getAllInterests: failed: " +
                                apiResponse.message() + " " + body.string());
                    }
                } catch (e: IOException) {
                    e.printStackTrace();
                }
                return null
            }
            val data = apiResponse.body() ?: return null

            Log.d("TagLog-InterestsApi", data.toString())
            // A missing key or a value of the wrong type throws here or below, and the outer catch
            // handles it.
            val status = data["status"].asString
            // Only status "ok" continues; "error" and any other value both return null.
            if (status == "error")
                return null

            if (status != "ok")
                return null

            val response = data["response"].asJsonObject
            val interests = response["interests"].asJsonArray

            val interestLen = interests.size()
            val result = ArrayList<Interest>()
            // Each entry needs an integer id and a string name, and every interest starts
            // unselected so that only the second request sets flags.
            for (i in 0 until interestLen) {
                val interest = interests[i].asJsonObject
                val interestId = interest["id"].asInt
                val interestName = interest["name"].asString
                val instance = Interest()
                instance.id = interestId
                instance.name = interestName
                instance.selected = false
                result.add(instance)
            }

            return result
        } catch (e: Exception) {
            // The report is launched in a new scope without waiting for it, and the function still
            // falls through to return null.
            CoroutineScope(Dispatchers.IO).launch {
                ReportInterestsError(e, profile)
            }
            e.printStackTrace()
        }

        return null
    }

    /**
     * Uses the same request, connectivity and status handling as fetchInterests, but mutates the
     * given interests in place and returns that same list.
     */
    private suspend fun fetchSelectedInterests(profile: EditProfile,
                                               interests: List<Interest>): List<Interest>? {
        val token = "Bearer " + PrefsStore.getToken(profile)
        val language = PrefsStore.getLanguage(profile)
        val sessionId = PrefsStore.getId(profile)

        val call = MainApi.instance.getProfileInterests(
            sessionId, language, "4.1.0", "application/json", token
        )

        val connectivityManager = profile.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = activeNetwork?.let { connectivityManager
            .getNetworkCapabilities(it) }

        val isConnected = networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false

        if (!isConnected) {
            return null
        }

        val apiResponse = try {
            call.execute()
        } catch (e: IOException) {
            return null
        }

        try {
            if (!apiResponse.isSuccessful) {
                try {
                    val body = apiResponse.errorBody()
                    if (body != null) {
                        Log.e("TagLog-InterestsApi", "getProfileInterests: failed: " +
                                apiResponse.message() + " " + body.string());
                    }
                } catch (e: IOException) {
                    e.printStackTrace();
                }
                return null
            }
            val data = apiResponse.body() ?: return null

            Log.d("TagLog-InterestsApi", data.toString())
            val status = data["status"].asString
            if (status == "error")
                return null

            if (status != "ok")
                return null

            val response = data["response"].asJsonObject
            val interestsArray = response["interests"].asJsonArray

            val interestLen = interestsArray.size()
            val selectedInterests = ArrayList<Int>()
            for (i in 0 until interestLen) {
                // Only a NumberFormatException skips an entry; any other exception, such as one
                // from a non-primitive entry, reaches the outer catch and fails the whole fetch.
                try {
                    val interestId = interestsArray[i].asInt
                    selectedInterests.add(interestId)
                } catch (e: NumberFormatException) {
                    // don't mind, we will just ignore it
                }
            }

            // Nested matching: for catalogue ids [1, 2, 3] and selected ids [3, 1], items 1 and 3
            // become selected. Selected ids missing from the catalogue are ignored, and flags are
            // only ever set to true.
            val len = interests.size
            for (i in 0 until len) {
                val size = selectedInterests.size
                for (j in 0 until size) {
                    if (interests[i].id != selectedInterests[j]) {
                        continue
                    }

                    interests[i].selected = true
                }
            }

            return interests
        } catch (e: Exception) {
            CoroutineScope(Dispatchers.IO).launch {
                ReportProfileInterestsError(e, profile)
            }
            e.printStackTrace()
        }

        return null
    }
}
