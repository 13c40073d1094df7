/*
 * Extension helpers for edge-to-edge layouts and inset handling. enableEdgeToEdge sets a
 * navigation-bar colour on old Android versions and turns on edge-to-edge from API 30.
 * animateBottomWithIme pairs BottomInsetsListener, which resizes the bottom margin through
 * applyInsetMargins, with a callback that slides the view between its old and new positions while
 * the keyboard animates.
 */
package app.facephoto

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.insets.InsetsListener
import androidx.activity.enableEdgeToEdge
import android.graphics.Color
import androidx.activity.SystemBarStyle
import androidx.activity.ComponentActivity
import com.evvirio.vikiroom.R
import kotlin.jvm.internal.Ref

fun ComponentActivity.enableEdgeToEdge() {
    val currentSdk = Build.VERSION.SDK_INT

    // ── Nav-bar colour for API ≤ 28 ───────────────────────────────
    if (currentSdk <= Build.VERSION_CODES.P) {
        @Suppress("DEPRECATION")
        window.navigationBarColor = getColor(R.color.navBarDefaultColor)
    }

    // ── Edge-to-edge only from API 30 on ────────────────────────
    if (currentSdk <= Build.VERSION_CODES.Q) return

    val lightBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)

    // This call passes an argument, so it resolves to the androidx.activity extension rather than
    // to this function; the style fills the status-bar parameter and the navigation bar keeps the
    // library default.
    enableEdgeToEdge(lightBarStyle)
}

fun View.applyInsetsListener() {
    ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener())
}

fun View.animateBottomWithIme() {
    val insetsListener = BottomInsetsListener()
    ViewCompat.setOnApplyWindowInsetsListener(this, insetsListener)

    val startBottom = Ref.FloatRef()
    val endBottom   = Ref.FloatRef()

    // DISPATCH_MODE_STOP keeps the animation from being dispatched to the view's children.
    ViewCompat.setWindowInsetsAnimationCallback(this, object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
        override fun onPrepare(animation: WindowInsetsAnimationCompat) {
            // onPrepare runs before the listener's new margin is laid out, so this records the old
            // bottom edge; onStart runs after that layout and records the new one.
            startBottom.element = this@animateBottomWithIme.bottom.toFloat()
        }

        override fun onStart(
            animation: WindowInsetsAnimationCompat,
            bounds: WindowInsetsAnimationCompat.BoundsCompat
        ): WindowInsetsAnimationCompat.BoundsCompat {
            endBottom.element = this@animateBottomWithIme.bottom.toFloat()
            return bounds
        }

        override fun onProgress(
            insets: WindowInsetsCompat,
            runningAnimations: List<WindowInsetsAnimationCompat>
        ): WindowInsetsCompat {
            // Only an animation whose typeMask shares bit 8 drives the translation; otherwise the
            // view is left as is.
            val keyboardAnim = runningAnimations
                .firstOrNull { it.typeMask and 8 != 0 }
            keyboardAnim?.let {
                val shift = startBottom.element - endBottom.element
                // Example: a start of 2000 px and an end of 1200 px give a shift of 800. At
                // fraction 0.25, translationY is 600, so the view draws at 1800 and reaches 1200
                // with translation 0 at fraction 1.
                this@animateBottomWithIme.translationY = shift * (1 - it.interpolatedFraction)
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
    systemBars: Insets,
    ime: Insets? = null,
    applyBottom: Boolean    = false,
    applyTop: Boolean       = false
) {
    // With no root insets, as when the view is not attached, the margins are left unchanged.
    val imeWasVisible = ViewCompat.getRootWindowInsets(this)
        ?.isVisible(WindowInsetsCompat.Type.ime())
        ?: return

    // The cast needs the parent to supply MarginLayoutParams and throws otherwise.
    val lp = layoutParams as ViewGroup.MarginLayoutParams

    if (applyBottom) {
        // Example: with the keyboard shown, ime.bottom 900 and a nav bar of 48 give 900; with the
        // keyboard hidden they give 48.
        lp.bottomMargin = if (imeWasVisible && ime != null) ime.bottom else systemBars.bottom
    }
    if (applyTop) {
        lp.topMargin = systemBars.top
    }
    // Reassigning layoutParams makes the view request a new layout, so the margin takes effect.
    layoutParams = lp
}
