/*
 * Extends ViewPager so that gestures with more than one pointer reach its pages instead of being
 * taken by the pager. Interception is refused whenever more than one pointer is down, and
 * IllegalArgumentExceptions from the base touch handling are swallowed. A recorded
 * disallow-intercept flag lets dispatchTouchEvent lift a child's request around multi-pointer
 * events. A scroll-state listener, added on attach and removed on detach, keeps pagingEnabled in
 * step with the pager's state.
 */
package com.evvirio.vikiroom.imageviewer.common.pager

import extensions.ViewPagerListeners
import extensions.addOnPageChangeListener

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MultiTouchViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /**
     * Set only by onPageScrollStateChanged: true while the reported state equals DEFAULT_STATE,
     * false during any other state.
     */
    var pagingEnabled = true
    /**
     * Mirror of the last value passed to requestDisallowInterceptTouchEvent, read by
     * dispatchTouchEvent.
     */
    private var disallowIntercept = false
    /**
     * Kept so that onDetachedFromWindow removes the same listener that onAttachedToWindow added.
     */
    private var scrollStateListener: ViewPagerListeners? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Track whether the pager is idle
        scrollStateListener = addOnPageChangeListener(
            onPageScrollStateChanged = ::onPageScrollStateChanged
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollStateListener?.let { removeOnPageChangeListener(it) }
    }

    private fun onPageScrollStateChanged(state: Int) {
        pagingEnabled = state == DEFAULT_STATE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Swallow IllegalArgumentExceptions from the base pager
        return try {
            // When the base pager throws, the event is reported as unhandled by returning false,
            // and the exception does not propagate.
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only single-pointer events may be intercepted
        return if (ev.pointerCount <= 1) {
            try {
                super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                false
            }
        } else {
            false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With several pointers and a standing disallow request, the flag is cleared for this one
        // dispatch and then set again, so the child's request still holds for later events.
        return if (ev.pointerCount > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false)
            val handled = super.dispatchTouchEvent(ev)
            requestDisallowInterceptTouchEvent(true)
            handled
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        this.disallowIntercept = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    private companion object {
        const val DEFAULT_STATE = 0
    }
}
