/*
 * Click handler with two modes. Kind 0 flings the top swipe card out; any other kind runs a
 * GamesWeb's back navigation through its dispatcher.
 */
package app.cards;

import android.view.View;

import com.evvirio.vikiroom.games.GamesWeb;

import app.swipe.SwipeTouchListener;

public final class CardActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CardActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SwipeTouchListener topCardListener = ((PhotoAdapter) target).swipeView.getTopCardListener();
                // Skipped while the card is already animating, so a repeated tap cannot start a
                // second fling. Passes true where TopCardClickListener passes false, starting from
                // the initial Y over 200 ms.
                if (!topCardListener.isAnimating) topCardListener.flingOut(true, topCardListener.initialY, 200L);
                break;
            default:
                ((GamesWeb) target).getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }
}
