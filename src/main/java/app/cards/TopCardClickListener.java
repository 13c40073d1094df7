/*
 * Click handler that flings the current top card out, passing false where
 * CardActionClickListener's kind 0 passes true.
 */
package app.cards;

import android.view.View;

import app.swipe.SwipeTouchListener;

public final class TopCardClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;

    public TopCardClickListener(PhotoAdapter adapter) {this.adapter = adapter;}

    @Override
    public final void onClick(View view) {
        SwipeTouchListener topCardListener = adapter.swipeView.getTopCardListener();
        // Ignored while a fling is already animating; otherwise the card leaves from its initial Y
        // over 200 ms.
        if (!topCardListener.isAnimating) topCardListener.flingOut(false, topCardListener.initialY, 200L);
    }
}
