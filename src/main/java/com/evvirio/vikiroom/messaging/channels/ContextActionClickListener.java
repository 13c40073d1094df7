/*
 * Dispatches a click by mode: 0 forwards to ArticlesPromoteHelper.openVikiCoins, 1 starts the
 * VikiCoins activity directly, and any other value calls configureImageCompression on the context.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;
import com.evvirio.vikiroom.login.RegisterBase;

public final class ContextActionClickListener implements View.OnClickListener {

    // selects which of the shared click actions runs
    public final int mode;
    public final Context context;

    public ContextActionClickListener(Context context_, int mode_) {
        mode = mode_;
        context = context_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesPromoteHelper.openVikiCoins(context, view);
                break;
            }
            case 1: {
                Intent intent = new Intent(context, VikiCoins.class);
                context.startActivity(intent);
                break;
            }
            // This branch casts the context to RegisterBase, so a listener given any other context
            // throws ClassCastException here.
            default: {
                ((RegisterBase) context).configureImageCompression();
            }
        }
    }
}
