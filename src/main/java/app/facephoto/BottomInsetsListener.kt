/*
 * Window-insets listener that sets the attached view's bottom margin from the keyboard insets
 * while the keyboard shows, and from the navigation-bar insets otherwise, then consumes the
 * insets.
 */
package app.facephoto

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View

class BottomInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val ime        = insets.getInsets(WindowInsetsCompat.Type.ime())

        // applyTop is left at its default, so only the bottom margin changes.
        view.applyInsetMargins(
            systemBars = systemBars,
            ime        = ime,
            applyBottom = true
        )
        // Returning CONSUMED stops the insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }
}
