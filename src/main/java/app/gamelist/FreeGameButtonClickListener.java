/*
 * Play-button handler for a "free" game card. It reads the game's link at click time and opens it,
 * together with the model, in the GamesWeb activity.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

public final class FreeGameButtonClickListener implements View.OnClickListener {

    public final Context context;

    public final GameModel game;

    public FreeGameButtonClickListener(GameListAdapter adapter, Context context, GameModel game) {
        this.context = context;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        String link = game.link;

        GameListAdapter.openGamesWeb(context, link, game);
    }
}
