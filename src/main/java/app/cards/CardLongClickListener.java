/*
 * Long-press handler that opens the verification sheet for a card, with its photo, its user id and
 * a caption built from city and age, such as "Paris, 25".
 */
package app.cards;

import android.view.View;

import app.ui.SheetDialogs;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final PhotoAdapter adapter;
    public final Card card;

    public CardLongClickListener(Card card, PhotoAdapter adapter) {
        this.card = card;
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        String userId = card.userId;
        SheetDialogs.showVerificationSheet(adapter.getContext(), card.photo, userId, "", card.city + ", " + card.age);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
