/*
 * Handles the package-list reply from fetchPremiumPackages. On a successful HTTP response with a
 * body whose status is not "error", it rebuilds the shared premiumList from the "response" array,
 * sorts it and notifies the adapter. In the same step it fades the Lottie loader out and the
 * recycler in. A status of "error" shows a toast and stops. Any other reply only logs its error
 * body. A NullPointerException from a missing field is caught and printed.
 */
package com.evvirio.vikiroom.buy.premium

import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import app.buy.packages.PackageModel as FeatureItem
import app.buy.packages.PremiumPackageAdapter
import app.premium.ComparatorWrapper
import app.premium.FeatureScoreComparator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.AlertToasts.ToastMaker
import java.io.IOException

class PremiumPackagesCallback(
    private val adapter: PremiumPackageAdapter,
    private val recyclerView: RecyclerView,
    private val animationView: LottieAnimationView,
    private val activity: AppCompatActivity,
    private val premiumList: ArrayList<FeatureItem>,
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

        try {
            // Checks the underlying HTTP status (2xx), not the status field inside the JSON.
            if (response.raw().isSuccessful) {
                val json = response.body()
                if (json != null) {

                    Log.d("TagLog-PremiumActivity", "getPremiumPackages: $json")

                    // A missing status field makes getAsJsonPrimitive return null, and the
                    // NullPointerException lands in the outer catch.
                    if (json.getAsJsonPrimitive("status").asString == "error") {
                        ToastMaker.showToastWithVibration(activity, R.string.app_error)
                        return
                    }

                    val packages = json.get("response").asJsonArray

                    // Cleared before parsing, so an exception partway leaves only the items parsed
                    // so far, with no adapter notify.
                    premiumList.clear()

                    for (index in 0 until packages.size()) {
                        val item = packages.get(index).asJsonObject

                        val packageId = item.get("package_id").asInt
                        val name = item.get("name").asString
                        val desc = item.get("desc").asString
                        val icon = item.get("icon").asString
                        val month = item.get("month").asInt
                        // The price is truncated toward zero, e.g. 9.99 becomes 9.
                        val price = item.get("price").asDouble.toInt()

                        // The first argument is the 1-based position in server order, fixed before
                        // sorting; the third array entry gets 3.
                        premiumList.add(FeatureItem(index + 1, packageId, name, desc, icon, month, price))
                    }

                    val packageComparator = FeatureScoreComparator()
                    val comparator = ComparatorWrapper(packageComparator)
                    // Final order comes from FeatureScoreComparator through ComparatorWrapper; the
                    // positions set above still record the server order.
                    premiumList.sortWith(comparator)

                    animationView.apply {
                        val viewFadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                            duration = 300
                        }

                        val viewFadeOut = AlphaAnimation(1.0f, 0.0f).apply {
                            duration = 200
                        }

                        // Chains the two fades: the loader fades out over 200 ms, then the
                        // recycler is shown and fades in over 300 ms, about half a second in all.
                        viewFadeOut.setAnimationListener(object : Animation.AnimationListener {

                            override fun onAnimationStart(animation: Animation) = Unit

                            override fun onAnimationEnd(animation: Animation) {

                                // this@apply is the Lottie view, which is hidden so it no longer
                                // takes up layout space.
                                this@apply.visibility = View.GONE
                                recyclerView.apply {

                                    visibility = View.VISIBLE
                                    startAnimation(viewFadeIn)
                                }
                            }

                            override fun onAnimationRepeat(animation: Animation) = Unit
                        })

                        startAnimation(viewFadeOut)
                    }

                    // The list was cleared and refilled, so the whole data set is reported as changed.
                    adapter.notifyDataSetChanged()
                    // The notify runs immediately, while the fade-out is still playing, so rows
                    // are bound before the recycler becomes visible.
                    return
                }
            }

            // Reached for non-2xx responses or a null body; a 2xx reply with a null body has no
            // errorBody, so nothing is logged.
            try {
                response.errorBody()?.let {
                    // string() reads the body stream, which can throw IOException.
                    Log.e("TagLog-PremiumActivity", "getPremiumPackages: failed: ${response.code()} ${it.string()}")
                }
            } catch (io: IOException) {
                io.printStackTrace()
            }

        } catch (point: NullPointerException) {
            point.printStackTrace()
        }
    }

    /**
     * Retrofit calls this for transport or conversion failures, such as no connection, instead of
     * onResponse.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.message
    }
}
