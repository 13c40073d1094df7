/*
 * Card-tap handler for a "free" game. It hands the game's link and model to
 * GameListAdapter.openGamesWeb, which starts the GamesWeb activity.
 */
package app.gamelist;

import android.content.Context;
import android.view.View;

public final class FreeGameLinkClickListener implements View.OnClickListener {

    public final Context context;

    public final GameModel game;

    public FreeGameLinkClickListener(GameListAdapter adapter, Context context, GameModel game) {
        this.context = context;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        String link = game.link;

        GameListAdapter.openGamesWeb(context, link, game);
    }
}
