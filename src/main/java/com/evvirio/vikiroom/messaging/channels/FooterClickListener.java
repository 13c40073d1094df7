/*
 * Dispatches a click by mode: 0 forwards the context and view to ArticlesPromoteHelper.openGames,
 * and every other value shows the history list through SheetDialogs.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.view.View;

import app.ui.SheetDialogs;

public final class FooterClickListener implements View.OnClickListener {

    // selects which of the shared click actions runs
    public final int mode;
    public final Context context;

    public FooterClickListener(Context context_, int mode_) {
        mode = mode_;
        context = context_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesPromoteHelper.openGames(context, view);
                break;
            }
            default: {
                // This path uses only the context, not the clicked view.
                SheetDialogs.showHistoryList(context);
            }
        }
    }
}
