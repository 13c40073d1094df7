package app.listeners;

import android.view.View;

import app.cards.Card;
import app.cards.PhotoAdapter;

/**
 * The like button of a card (kind 1): a short pop of the button, whose start flings the top card
 * out to the right.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Card card;
    public final PhotoAdapter adapter;

    public DispatchClickListener(int kind, Card card, PhotoAdapter adapter) {
        this.kind = kind;
        this.card = card;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(120L)
                .setListener(new PhotoAdapter.StartAnimatorListener(adapter))
                .withEndAction(() -> {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                });
    }
}
