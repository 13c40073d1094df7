/*
 * Maps a link's path and query to an activity start. Links that match neither branch, or lack the
 * needed parameter, open nothing.
 */
package deeplink

import android.content.Intent
import android.net.Uri
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.tiles.articles.ArticleActivity

/**
 * Opens the screen of a shared link: /a/profile?u=<username> or /a/articles?id=<article>. Public
 * loads a profile by username only when "top" is set, as its other openers set it.
 */
object DeepLinkHandler {
    fun handle(uri: Uri, activity: MainActivity) {
        // A URI without a path is ignored.
        val path = uri.path ?: return
        // These are prefix checks, so /a/profile/x?u=y still opens the profile; the first matching
        // branch wins.
        when {
            path.startsWith("/a/profile") && uri.getQueryParameter("u") != null ->
                activity.startActivity(Intent(activity, Public::class.java).putExtra("username", uri.getQueryParameter("u")).putExtra("top", true))
            path.startsWith("/a/articles") && uri.getQueryParameter("id") != null ->
                activity.startActivity(Intent(activity, ArticleActivity::class.java).putExtra("id", uri.getQueryParameter("id")))
        }
    }
}
