/*
 * Hooks splash handling into the activity. Installing applies the theme through the base class and
 * then registers a hierarchy listener on the decor view.
 */
package splash

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.ViewGroup

import com.evvirio.vikiroom.MainActivity

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
class SplashInstaller(
    activity: MainActivity
) : BaseActivity(activity, 0) {
    /**
     * The installer creates one listener and registers this same object on the decor view.
     */
    val hierarchyListener = SplashHierarchyListener(this, activity)

    @SuppressLint("DiscouragedPrivateApi", "PrivateApi", "NewApi")
    override fun install() {
        val theme = activity.theme
        applyTheme(theme, TypedValue())

        val decorView = activity.window.decorView as ViewGroup
        // A view group holds only one hierarchy listener, so this replaces any listener already
        // set.
        decorView.setOnHierarchyChangeListener(hierarchyListener)
    }
}
