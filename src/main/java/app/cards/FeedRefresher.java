package app.cards;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

/**
 * Polls the shared card list on the handler's thread; each run reschedules itself, so it stops
 * only once the fragment's refresh handler is cleared.
 */
public final class FeedRefresher implements Runnable {

    public final FireFragment fragment;
    public final android.content.ContextWrapper context;

    public FeedRefresher(FireFragment fragment, android.content.ContextWrapper context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void run() {
        ArrayList<Card> cards = CardStore.cards;
        // Reload once the list is empty, unless a load is already running.
        if (cards.isEmpty() && !fragment.loading.get()) fragment.loadCards(context);
        // Hides the spinner only when the cards view is still gone but cards have arrived.
        if (fragment.getCardsView().getVisibility() == View.GONE && !cards.isEmpty()) {
            fragment.showProgress(false);
        }
        // Run again in four seconds while the handler is set.
        Handler handler = fragment.refreshHandler;
        if (handler != null) handler.postDelayed(this, 4000L);
    }
}
