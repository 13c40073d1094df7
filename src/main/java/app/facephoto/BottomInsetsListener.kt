package app.facephoto

import S.C_2
import S.o0_2
import android.view.View

/**
 * Moves the view's bottom margin above the keyboard when it is shown, otherwise above the system
 * bars.
 */
class BottomInsetsListener : C_2 {
    override fun b(view: View, insets: o0_2): o0_2 {
        val systemBars = insets.a.f(2)
        val ime        = insets.a.f(8)

        view.applyInsetMargins(
            systemBars = systemBars,
            ime        = ime,
            applyBottom = true
        )
        // Returning o0_2.b stops the insets from being passed on to child views.
        return o0_2.b
    }
}
