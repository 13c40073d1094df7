package app.cards;

import android.view.View;

import app.swipe.CardFlingListener;

/**
 * Flings the top card with false on click, and ignores clicks made while a fling is still
 * animating.
 */
public final class TopCardClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;

    public TopCardClickListener(PhotoAdapter adapter) {this.adapter = adapter;}

    @Override
    public final void onClick(View view) {
        CardFlingListener topCardListener = adapter.swipeView.getTopCardListener();
        if (!topCardListener.animating) topCardListener.flingCard(false, topCardListener.originY, 200L);
    }
}
