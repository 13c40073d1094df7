package app.facephoto

import androidx.core.view.OnApplyWindowInsetsListener as C_2
import androidx.core.view.WindowInsetsCompat as o0_2
import android.view.View

/**
 * Applies only system bar insets; despite the class name it sets the bottom margin, not the top
 * one.
 */
class TopInsetsListener : C_2 {
    override fun onApplyWindowInsets(view: View, insets: o0_2): o0_2 {
        val systemBars = insets.getInsets(2)

        view.applyInsetMargins(
            systemBars = systemBars,
            applyBottom = true
        )
        return o0_2.CONSUMED
    }
}
