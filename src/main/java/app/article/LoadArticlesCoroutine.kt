/*
 * Fetches one article by id and shows it as a new page in ArticleActivity's pager. load checks the
 * active network and runs the blocking Retrofit call inside Dispatchers.IO, reducing every outcome
 * to either an Article or null. Null covers no usable network, an IOException, an unsuccessful
 * code, a non-ok status, an empty response array or missing fields, and ends in a toast plus
 * finishing the activity. Otherwise the loader fades out, the article is appended to the
 * activity's shared items list and a new ArticleAdapter is set on the pager.
 */
package app.article

import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import app.api2.MainApi
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.tiles.articles.ArticleActivity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LoadArticlesCoroutine(
    private val activity: ArticleActivity,
    private val title: String,
    private val articleId: String
) {

    /**
     * The steps after withContext touch views, so the calling coroutine must run on the main
     * thread.
     */
    suspend fun load() {
        val tag = "TagLog-ArticlesApi"

        val article = withContext(Dispatchers.IO) {
            val context = activity.activityContext

            // Building the Call sends nothing; the request only goes out at execute, after the
            // connectivity check.
            val apiCall = MainApi.instance.getArticle(
                articleId = articleId,
                language = PrefsStore.getLanguage(context),
                version = "4.1.0",
                accept = "application/json",
                authorization = "Bearer ${PrefsStore.getToken(context)}"
            )

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }

            // Only Wi-Fi, cellular or Ethernet transports count; with none of them the request is
            // skipped and the block yields null.
            if (activeNetwork != null &&
                networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                try {
                    val response: Response<JsonObject> = apiCall.execute()

                    if (response.raw().isSuccessful) {
                        response.body()?.let { body ->
                            Log.d(tag, body.toString())

                            // Any status other than "ok" ends the IO block with null.
                            body["status"].asString?.takeIf { it == "ok" } ?: return@withContext null

                            val respObj = body["response"].asJsonArray
                            if (respObj.size() == 0) return@withContext null

                            // Only the first element is used; any further elements are ignored.
                            val articleObj = respObj[0].asJsonObject

                            // A missing id, title or article field yields null rather than a
                            // partial Article.
                            val id = articleObj.get("id")?.asString ?: return@withContext null
                            val title = articleObj["title"]?.asString ?: return@withContext null
                            val text = articleObj["article"]?.asString ?: return@withContext null

                            return@withContext Article(id, title, text)
                        }
                    }

                    // Reached for an unsuccessful code, or for a successful one whose body is
                    // null.
                    try {
                        response.errorBody()?.let {
                            Log.e(tag, "getArticleById: failed: ${response.raw().message} ${it.string()}")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (_: IOException) {
                }
            }

            null
        }

        if (article == null) {
            AlertToasts.showToastWithVibration(
                activity.activityContext,
                R.string.abnormal_article_loading_exception
            )
            activity.finish()
            return
        }

        // Unlike the list callback, the fade runs without checking visibility; the pager appears
        // only when it ends after 300 ms.
        activity.lottieLoading.animate()
            .alpha(0f)
            .setDuration(300L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    activity.lottieLoading.visibility = View.GONE
                    activity.viewPager2.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })

        activity.items.add(article)

        val adapter = ArticleAdapter(activity.items, 1, "allWithoutAstrology", true, title)
        activity.viewPager2.adapter = adapter
    }
}
