/*
 * Long-press handler for an "open" game card. It shows the game offer sheet and returns true, so
 * the press is consumed and no click fires.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

import app.ui.SheetDialogs;

public final class OpenGameLongClickListener implements View.OnLongClickListener {

    public final GameModel game;

    public final Context context;

    public OpenGameLongClickListener(GameModel game, Context context) {
        this.game = game;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        SheetDialogs.showGameOffer(game, context);
        return true;
    }
}
