/*
 * Reads only the navigation bar insets, hands them to applyInsetMargins for the bottom side, and
 * returns CONSUMED, so none of these insets reach the view's children.
 */
package app.facephoto

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View

/**
 * Applies only system bar insets, as the bottom margin.
 */
class SystemBarBottomInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        view.applyInsetMargins(
            systemBars = systemBars,
            applyBottom = true
        )
        return WindowInsetsCompat.CONSUMED
    }
}
