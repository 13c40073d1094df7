/*
 * Play-button handler for a "paid" game card, whose text the adapter sets from remove_ads. Instead
 * of opening the game, it shows the offer sheet.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

import app.ui.SheetDialogs;

public final class PaidGameButtonClickListener implements View.OnClickListener {

    public final GameModel game;

    public final Context context;

    public PaidGameButtonClickListener(GameModel game, Context context) {
        this.game = game;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        SheetDialogs.showGameOffer(game, context);
    }
}
