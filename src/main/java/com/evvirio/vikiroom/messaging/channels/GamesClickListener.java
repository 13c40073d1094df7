/*
 * Dispatches a click by mode: 0 forwards to ArticlesPromoteHelper.openMainMenu with the clicked
 * view, and any other value starts GamesActivity from the stored context.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.games.GamesActivity;

public final class GamesClickListener implements View.OnClickListener {

    // selects which of the shared click actions runs
    public final int mode;
    public final Context context;

    public GamesClickListener(Context context_, int mode_) {
        mode = mode_;
        context = context_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesPromoteHelper.openMainMenu(context, view);
                break;
            }
            default: {
                // Every mode other than 0, such as 1 or -1, takes this branch.
                Intent intent = new Intent(context, GamesActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
