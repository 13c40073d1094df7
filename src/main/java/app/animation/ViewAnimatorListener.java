/*
 * Listener for the grow half of a view's pulse: when that animation ends, it animates the same
 * view back to scale 1 over 120 ms.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a view's short pulse: once it has grown, it scales back to its own size.
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final View view;

    public ViewAnimatorListener(View view) {
        this.view = view;
    }

    /**
     * Cancelling an Animator also calls onAnimationEnd, so a pulse that is cut short still shrinks
     * back.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is taken off first, so scaling back does not start the pulse again.
        view.animate().setListener(null).scaleX(1f).scaleY(1f).setDuration(120L);
    }
}
