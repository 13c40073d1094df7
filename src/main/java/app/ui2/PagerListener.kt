/*
 * Registers a scroll-state listener on a MultiTouchViewPager by wrapping the recommendation and
 * the listener, and returns that same wrapper.
 */
package app.ui2

import app.viewer.Recommendation
import com.evvirio.vikiroom.imageviewer.common.pager.MultiTouchViewPager
import java.util.ArrayList

/**
 * Registra [listener] y devuelve el wrapper registrado.
 */
fun MultiTouchViewPager.addListener(recommendation: Recommendation? = null, listener: MultiTouchViewPager.PageScrollStateListener? = null): PagerListenerWrapper {

    return PagerListenerWrapper(recommendation, listener).also {
        // If the pager has no listener list yet, one is created before adding.
        if (mScrollStateChangeListeners == null) {
            mScrollStateChangeListeners = ArrayList()
        }
        val list = mScrollStateChangeListeners
        // Registrar el mismo objeto devuelto
        list?.add(it)
    }
}
