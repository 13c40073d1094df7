package app.facephoto

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import android.view.View

/**
 * Applies only system bar insets; despite the class name it sets the bottom margin, not the top
 * one.
 */
class TopInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(2)

        view.applyInsetMargins(
            systemBars = systemBars,
            applyBottom = true
        )
        return WindowInsetsCompat.CONSUMED
    }
}
