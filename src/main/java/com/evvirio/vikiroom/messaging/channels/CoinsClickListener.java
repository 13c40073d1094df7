/*
 * Runs one of two click actions chosen by mode: 0 forwards the context and clicked view to
 * ArticlesPromoteHelper.shareApp, and any other value starts the VikiCoins activity.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;

public final class CoinsClickListener implements View.OnClickListener {

    // selects which of the shared click actions runs
    public final int mode;
    public final Context context;

    public CoinsClickListener(Context context_, int mode_) {
        mode = mode_;
        context = context_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesPromoteHelper.shareApp(context, view);
                break;
            }
            default: {
                // Every mode other than 0 lands here, so an unknown value opens the coins screen.
                Intent intent = new Intent(context, VikiCoins.class);
                context.startActivity(intent);
            }
        }
    }
}
