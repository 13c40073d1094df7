/*
 * Opens the details screen for one game through the adapter's result launcher. It passes the title
 * as "game" and the whole serializable model as "gameModel", so any result comes back to whoever
 * registered that launcher.
 */
package app.gamelist;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.home.games.activities.HomeGameActivity;

public final class DetailsClickListener implements View.OnClickListener {

    public final GameListAdapter adapter;

    public final GameModel game;

    public DetailsClickListener(GameListAdapter adapter, GameModel game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(view.getContext(), HomeGameActivity.class);
        intent.putExtra("game", game.title);
        intent.putExtra("gameModel", game);
        adapter.launcher.launch(intent);
    }
}
