package app.facephoto

import J.d_2
import S.P_2
import S.b0_2
import S.o0_2
import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.insets.InsetsListener
import c.I_2
import c.J_2
import c.K_2
import c.j_2
import c.q_2
import c.r_2
import c.s_2
import c.t_2
import c.v_2
import com.evvirio.vikiroom.R
import kotlin.jvm.internal.Ref

fun j_2.enableEdgeToEdge() {
    val currentSdk = Build.VERSION.SDK_INT

    // ── Nav-bar colour for API ≤ 28 ───────────────────────────────
    if (currentSdk <= Build.VERSION_CODES.P) {
        @Suppress("DEPRECATION")
        window.navigationBarColor = getColor(R.color.navBarDefaultColor)
    }

    // ── Edge-to-edge only from API 30 on ────────────────────────
    if (currentSdk <= Build.VERSION_CODES.Q) return

    val lightBarStyle = K_2(0, 0, 2, J_2.r)
    val darkBarStyle = K_2(q_2.a, q_2.b, 0, I_2.r)

    val decorView = window.decorView
    val isStatusDark = J_2.r.invoke(decorView.resources) as Boolean
    val isNavDark = I_2.r.invoke(decorView.resources) as Boolean

    // Pick the right impl for the current SDK version
    val impl: r_2 = when {
        // Because of the early return, only the v_2 branch can be reached; the lower branches
        // never run.
        currentSdk >= Build.VERSION_CODES.R -> v_2()
        currentSdk >= Build.VERSION_CODES.Q -> t_2()
        currentSdk >= Build.VERSION_CODES.P -> s_2()
        else                                -> r_2()
    }

    impl.b(
        lightBarStyle,
        darkBarStyle,
        window,
        decorView,
        isStatusDark,
        isNavDark
    )
    // Called after b so the window setup follows the bar styling.
    impl.a(window)
}

fun View.applyInsetsListener() {
    P_2.d_2.l(this, InsetsListener())
}

/**
 * Keeps the view moving with the keyboard: margins jump to the final position and translationY
 * animates back from the start.
 */
fun View.animateBottomWithIme() {
    val insetsListener = BottomInsetsListener()
    P_2.d_2.l(this, insetsListener)

    val startBottom = Ref.FloatRef()
    val endBottom   = Ref.FloatRef()

    P_2.q(this, object : b0_2.b_2() {
        override fun b(animation: b0_2) {
            // Captured before insets change, so it holds the bottom edge with the old margin.
            startBottom.element = this@animateBottomWithIme.bottom.toFloat()
        }

        override fun d(
            animation: b0_2,
            bounds: b0_2.a_2
        ): b0_2.a_2 {
            // Captured after the new margin is laid out, giving the end position of the animation.
            endBottom.element = this@animateBottomWithIme.bottom.toFloat()
            return bounds
        }

        override fun c(
            insets: o0_2,
            runningAnimations: List<b0_2>
        ): o0_2 {
            // Mask 8 selects the IME animation; other running inset animations are ignored.
            val keyboardAnim = runningAnimations
                .firstOrNull { it.a.c() and 8 != 0 }
            keyboardAnim?.let {
                val shift = startBottom.element - endBottom.element
                // At fraction 0 the view is drawn at its old position, at 1 at its new one; e.g. a
                // 300px shift at 0.25 gives translationY 225.
                this@animateBottomWithIme.translationY = shift * (1 - it.a.b())
            }
            return insets
        }
    })
}

/**
 * @param systemBars   insets for the bottom margin when the IME insets are not used, and for the top margin
 * @param ime          insets for IME only; pass null if you don't have one
 * @param applyBottom  true → use ime if visible, else use systemBars
 * @param applyTop     true → use systemBars
 */
fun View.applyInsetMargins(
    systemBars: d_2,
    ime: d_2? = null,
    applyBottom: Boolean    = false,
    applyTop: Boolean       = false
) {
    // Without root insets (view not attached) the method returns and leaves the margins unchanged.
    val imeWasVisible = P_2.e_2.a(this)
        ?.a
        ?.o(8)
        ?: return

    // Throws if the parent's layout params do not carry margins.
    val lp = layoutParams as ViewGroup.MarginLayoutParams

    if (applyBottom) {
        lp.bottomMargin = if (imeWasVisible && ime != null) ime.d else systemBars.d
    }
    if (applyTop) {
        lp.topMargin = systemBars.b
    }
    // Reassigning layoutParams requests a new layout so the margin change takes effect.
    layoutParams = lp
}
