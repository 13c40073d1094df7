/*
 * On each click, fetches the top card's SwipeTouchListener from the adapter's swipe view, so it
 * always acts on whichever card is on top at that moment.
 */
package app.listeners;

import android.view.View;

import app.cards.PhotoAdapter;
import app.swipe.SwipeTouchListener;

/**
 * The dislike button of a card (kind 1): flings the top card out to the left, unless a fling is
 * still running.
 */
public final class SwipeClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public final int kind;

    public SwipeClickListener(PhotoAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SwipeTouchListener topCardListener = adapter.swipeView.getTopCardListener();
        // Clicks during a running animation are ignored, not queued.
        if (!topCardListener.isAnimating) topCardListener.flingOut(true, topCardListener.initialY, 200L);
    }
}
