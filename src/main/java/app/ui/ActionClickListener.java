/*
 * Click handler that opens the game offer sheet for one game. It uses the context carried by the
 * banner holder it was built with.
 */
package app.ui;

import android.view.View;

import app.gamelist.GameModel;

public final class ActionClickListener implements View.OnClickListener {

    public final GameModel game;
    public final StatusBannerHolder holder;

    public ActionClickListener(GameModel game, StatusBannerHolder holder) {
        this.game = game;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SheetDialogs.showGameOffer(game, holder.context);
    }
}
