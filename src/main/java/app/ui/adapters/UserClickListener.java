/*
 * Opens the Public profile screen for the scoreboard entry at a fixed position in a
 * UserListAdapter, passing its userId and a "top" flag.
 */
package app.ui.adapters;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.profile.Public;

public final class UserClickListener implements View.OnClickListener{
    public final UserListAdapter adapter;
    public final int position;

    public UserClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UserListAdapter a = adapter;
        int pos = position;

        Intent intent = new Intent(v.getContext(), Public.class);
        intent.putExtra("top", true);
        // The entry is read at click time, so a list changed after binding may give a different
        // user.
        intent.putExtra("userId", a.items.get(pos).userId);
        v.getContext().startActivity(intent);
    }

}
