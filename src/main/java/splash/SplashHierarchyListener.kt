/*
 * Watches the activity's decor view for an added SplashScreenView. When one appears, it runs an
 * insets computation on that view's root and then clears the decor view's hierarchy listener.
 * Other added children and all removals are ignored.
 */
package splash

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView

import com.evvirio.vikiroom.MainActivity

class SplashHierarchyListener(
    val installer: SplashInstaller,
    val activity: MainActivity
) : ViewGroup.OnHierarchyChangeListener {
    /**
     * SplashScreenView and WindowInsets.Builder need newer API levels than the lint check assumes.
     */
    @SuppressLint("NewApi")
    override fun onChildViewAdded(parent: View?, child: View?) {
        if (child is SplashScreenView) {
            // Computes the splash view's system window insets; the result is discarded.
            val insets = WindowInsets.Builder().build()
            val rect = Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)
            if (insets === child.rootView.computeSystemWindowInsets(insets, rect)) {
                rect.isEmpty
            }
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        return
    }
}
