/*
 * Passes the systemBars insets, which cover both status and navigation bars, to applyInsetMargins
 * for the top and bottom sides, then returns CONSUMED so the view's children receive none.
 */
package app.insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.facephoto.applyInsetMargins

/**
 * Keeps a screen's root view clear of the system bars: its top margin follows the status bar and
 * its bottom margin the navigation bar.
 */
class InsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.applyInsetMargins(
            systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()),
            applyBottom = true,
            applyTop = true
        )
        return WindowInsetsCompat.CONSUMED
    }
}
