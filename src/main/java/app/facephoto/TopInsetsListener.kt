package app.facephoto

import S.C_2
import S.o0_2
import android.view.View

/**
 * Applies only system bar insets; despite the class name it sets the bottom margin, not the top
 * one.
 */
class TopInsetsListener : C_2 {
    override fun b(view: View, insets: o0_2): o0_2 {
        val systemBars = insets.a.f(2)

        view.applyInsetMargins(
            systemBars = systemBars,
            applyBottom = true
        )
        return o0_2.b
    }
}
