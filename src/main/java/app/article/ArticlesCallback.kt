/*
 * Handles the asynchronous Retrofit reply for an article list and fills the screen owned by
 * ArticleActivity. A reply with a successful HTTP code, a body and status "ok" turns each element
 * of the "response" array into an Article appended to the activity's shared items list, fades out
 * the loading animation and then installs a new ArticleAdapter on the pager. An unsuccessful code,
 * a missing body, a non-ok status or a transport failure instead shows a vibrating toast and
 * finishes the activity. The constructor's category and title go straight into the adapter.
 */
package app.article

import android.animation.Animator
import android.util.Log
import android.view.View
import app.ui.AlertToasts.ToastMaker as AlertToasts
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.tiles.articles.ArticleActivity
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticlesCallback(
    private val activity: ArticleActivity,
    private val category: String?,
    private val title: String
) : Callback<JsonObject> {

    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        val body = response.body()
        if (response.raw().isSuccessful && body != null) {
            // A non-ok status closes the screen, and a failed HTTP response in the else branch
            // logs and closes it too.
            if (body["status"].asString != "ok") {
                AlertToasts.showToastWithVibration(
                    activity.activityContext,
                    R.string.article_loading_exception
                )
                activity.finish()
                return
            }

            // A missing "ispage" field makes the lookup return null, so asBoolean throws
            // NullPointerException and the value falls back to false.
            val isPage = try {
                body["ispage"].asBoolean
            } catch (e: NullPointerException) {
                e.printStackTrace()
                false
            }

            val responseArray = body["response"].asJsonArray
            val arraySize = responseArray.size()

            // Each element must carry string id, title and article fields; items are appended to
            // whatever the activity list already holds.
            for (i in 0 until arraySize) {
                val item = responseArray[i].asJsonObject
                val id = item["id"].asString
                val title = item["title"].asString
                val article = item["article"].asString
                val articleItem = Article(id, title, article)
                activity.items.add(articleItem)
            }

            // The fade runs only while the loader is still showing, and the pager becomes visible
            // in onAnimationEnd, about 300 ms later.
            if (activity.lottieLoading.visibility == View.VISIBLE) {
                activity.lottieLoading.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            activity.lottieLoading.visibility = View.GONE
                            activity.viewPager2.visibility = View.VISIBLE
                        }
                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
            }

            // With an empty array a single placeholder with id "-1" and resource texts is added,
            // so the adapter always has at least one page.
            if (arraySize == 0) {
                val extra = Article().apply {
                    id = "-1"
                    this.title = activity.resources.getString(R.string.article_info)
                    article = activity.resources.getString(R.string.article_default_text)
                }
                activity.items.add(extra)
            }

            val adapter = ArticleAdapter(activity.items, 2, category, isPage, title)
            activity.viewPager2.adapter = adapter

        } else {
            // Reading the error body can throw IOException; it is only printed, so the toast and
            // finish still happen.
            try {
                response.errorBody()?.let {
                    Log.e(activity.logTag, "getArticles: failed: ${response.raw().message} ${it.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            AlertToasts.showToastWithVibration(
                activity.activityContext,
                R.string.article_loading_exception
            )
            activity.finish()
        }
    }

    /**
     * Retrofit calls this when no HTTP response arrived, such as on a network error.
     */
    override fun onFailure(
        call: Call<JsonObject>,
        t: Throwable
    ) {
        AlertToasts.showToastWithVibration(
            activity.activityContext,
            R.string.article_loading_exception
        )
        activity.finish()
        t.printStackTrace()
    }
}
