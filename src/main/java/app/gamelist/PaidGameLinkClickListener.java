/*
 * Card-tap handler for a "paid" game. Rather than opening a link, it shows the game offer sheet,
 * the same sheet the paid button and long press show.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

import app.ui.SheetDialogs;

public final class PaidGameLinkClickListener implements View.OnClickListener {

    public final GameModel game;

    public final Context context;

    public PaidGameLinkClickListener(GameModel game, Context context) {
        this.game = game;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        SheetDialogs.showGameOffer(game, context);
    }
}
