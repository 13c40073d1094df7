/*
 * Launches the web game screen for one game. It passes the game's link under "link" and the whole
 * GameModel under "gameModel", reading the link from the model at click time rather than when the
 * listener is built.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.gamelist.GameModel;
import com.evvirio.vikiroom.games.GamesWeb;

public final class OpenGameListener implements View.OnClickListener {

    public final Context context;
    public final GameModel gameInfo;

    public OpenGameListener(GameModel gameInfo, Context context) {
        this.context = context;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onClick(View view) {
        Intent game = new Intent(context, GamesWeb.class);
        game.putExtra("link", gameInfo.link);
        game.putExtra("gameModel", gameInfo);
        context.startActivity(game);
    }
}
