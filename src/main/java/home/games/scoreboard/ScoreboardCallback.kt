/*
 * Handles the Retrofit reply to a game scoreboard request and loads the result into
 * HomeGameActivity's list, adapter and loading views. onResponse stops on an HTTP failure, a
 * missing body or a "status" of "error", and in each case ends the swipe-refresh spinner.
 * Otherwise it rebuilds scoreboardItems from response.border_score and redraws. The refresh flag
 * picks the redraw: a pull-to-refresh only stops the spinner and notifies the adapter. A first
 * load fades the list in and the Lottie loader out, and LoadingAnimatorListener completes the
 * swap.
 */
package home.games.scoreboard

import android.animation.Animator
import android.util.Log
import android.view.View
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.evvirio.vikiroom.home.games.activities.HomeGameActivity
import app.scoreboard.ScoreboardEntry
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

private const val TAG = "TagLog-HomeGameFragment"

class ScoreboardCallback(
    private val activity: HomeGameActivity,
    private val refresh: Boolean,
) : Callback<JsonObject> {

    override fun onFailure(
        call: Call<JsonObject>,
        error: Throwable,
    ) {
        error.message
        // A failure only ends the spinner, and the list keeps its previous items.
        activity.swipeRefresh.isRefreshing = false
    }

    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>,
    ) {
        val raw = response.raw()

        if (!raw.isSuccessful || response.body() == null) {
            try {
                response.errorBody()?.let {
                    Log.e(
                        TAG,
                        "setGameScoreboard: failed: ${raw.code} ${it.string()}",
                    )
                    activity.swipeRefresh.isRefreshing = false
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            Log.e(
                TAG,
                "setGameScoreboard: request failed",
            )
            activity.swipeRefresh.isRefreshing = false
            return
        }

        // The guard above ensures the body is non-null here.
        val body: JsonObject = response.body()!!
        Log.d(
            TAG,
            "setGameScoreBoard: $body",
        )

        if (body.getAsJsonPrimitive("status").asString == "error") {
            Log.e(
                TAG,
                "setGameScoreboard: status error",
            )
            activity.swipeRefresh.isRefreshing = false
            return
        }

        // This is only cleared once a usable body arrives, so a failed request leaves isFirstLoad
        // unchanged.
        activity.isFirstLoad.set(false)
        // From here, response names the inner JSON object, shadowing the Retrofit parameter.
        val response: JsonObject =
            body.get("response").asJsonObject
        val scoreBoardData =
            response.getAsJsonArray("border_score")

        // Clearing first means each reply replaces the list instead of appending to it.
        activity.scoreboardItems.clear()

        for (i in 0 until scoreBoardData.size()) {
            val id =
                scoreBoardData.get(i).asJsonObject.get("profile_id").asString
            val score =
                scoreBoardData.get(i).asJsonObject.get("score").asString
            val photoElement =
                scoreBoardData.get(i).asJsonObject.get("photo")
            val photo =
                if (photoElement !is JsonNull) photoElement.asString else null
            val name =
                scoreBoardData.get(i).asJsonObject.get("name").asString + " " +
                        scoreBoardData.get(i).asJsonObject.get("surname").asString

            // Positions are 1-based in server order, so index 0 becomes position 1.
            val pos = i + 1

            val entry = ScoreboardEntry(id!!, pos, name, photo ?: "", score!!)

            activity.scoreboardItems.add(entry)
        }

        if (refresh) {
            activity.swipeRefresh.isRefreshing = false
            activity.swipeRefresh.visibility = View.VISIBLE
            activity.adapter.notifyDataSetChanged()
        } else {
            // Alpha is set to 0 before the list becomes visible, so the 450 ms fade starts from
            // fully transparent.
            activity.recyclerView.alpha = 0f
            activity.recyclerView.visibility = View.VISIBLE
            activity.recyclerView
                .animate()
                .alpha(1f)
                .setDuration(450)
                .setListener(null)
            // The loader fades out in 250 ms, faster than the list fades in; its listener then
            // removes it from the layout.
            activity.lottieLoading
                .animate()
                .alpha(0f)
                .setDuration(250)
                .setListener(LoadingAnimatorListener(activity))
            activity.adapter.notifyDataSetChanged()
        }
    }

    class LoadingAnimatorListener(
        private val activity: HomeGameActivity,
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(
            animator: Animator,
        ) = Unit

        /**
         * This runs when the loader's fade ends, after the list has started fading in.
         */
        override fun onAnimationEnd(animator: Animator) {
            activity.lottieLoading.visibility = View.GONE
            activity.swipeRefresh.isRefreshing = false
            activity.swipeRefresh.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animator: Animator) = Unit
        override fun onAnimationRepeat(animator: Animator) = Unit
    }
}
