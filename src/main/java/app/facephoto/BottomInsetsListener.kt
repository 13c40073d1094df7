package app.facephoto

import androidx.core.view.OnApplyWindowInsetsListener as C_2
import androidx.core.view.WindowInsetsCompat as o0_2
import android.view.View

/**
 * Moves the view's bottom margin above the keyboard when it is shown, otherwise above the system
 * bars.
 */
class BottomInsetsListener : C_2 {
    override fun onApplyWindowInsets(view: View, insets: o0_2): o0_2 {
        val systemBars = insets.getInsets(2)
        val ime        = insets.getInsets(8)

        view.applyInsetMargins(
            systemBars = systemBars,
            ime        = ime,
            applyBottom = true
        )
        // Returning CONSUMED stops the insets from being passed on to child views.
        return o0_2.CONSUMED
    }
}
