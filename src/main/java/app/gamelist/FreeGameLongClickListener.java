/*
 * Long-press handler for a "free" game card that shows the game offer sheet. Returning true
 * consumes the press, so no ordinary click follows it.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

import app.ui.SheetDialogs;

public final class FreeGameLongClickListener implements View.OnLongClickListener {

    public final GameModel game;

    public final Context context;

    public FreeGameLongClickListener(GameModel game, Context context) {
        this.game = game;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        SheetDialogs.showGameOffer(game, context);
        return true;
    }
}
