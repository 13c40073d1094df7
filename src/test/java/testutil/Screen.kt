package testutil

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** What a person sees: the visible texts of a view tree, and the main looper run until a condition holds. */
object Screen {
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun describe(activity: Activity): String =
        activity.javaClass.name + "\n" + texts(activity).joinToString("\n") { "  $it" }

    /** Runs the main looper (and its delayed tasks) until [done] or the timeout; network calls run on their own threads. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return done()
    }
}
