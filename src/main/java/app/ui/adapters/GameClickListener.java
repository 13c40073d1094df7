/*
 * Opens HomeGameActivity for the game at a fixed list position when its card is clicked, sending
 * the game's title and the model itself as extras.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.home.games.activities.HomeGameActivity;

import java.io.Serializable;

public final class GameClickListener implements View.OnClickListener{
    public final GameListAdapter adapter;
    public final int position;
    public final Context context;

    public GameClickListener(GameListAdapter adapter, int position, Context context) {
        this.adapter = adapter;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        GameListAdapter a = adapter;
        int pos = position;

        Intent intent = new Intent(v.getContext(), HomeGameActivity.class);
        // The item is read at click time, so if the list changed after binding, this index may
        // name another game.
        intent.putExtra("game", a.items.get(pos).title);
        intent.putExtra("gameModel", (Serializable) a.items.get(pos));
        context.startActivity(intent);
    }

}
