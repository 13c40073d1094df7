/*
 * Routes a tab click by its mode. Mode 0 shows the tab's title toast through ChatFragmentTabs, and
 * every other mode shows a coming-soon toast with vibration.
 */
package com.evvirio.vikiroom.messaging.tabs;

import android.content.Context;
import android.view.View;

import app.ui.AlertToasts;

import com.evvirio.vikiroom.R;

public final class ChatTabClickListener implements View.OnClickListener {
    public final int mode;

    public final Context context;

    public ChatTabClickListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch(mode) {
            case 0: {
                ChatFragmentTabs.showTitleToast(context, v);
                break;
            }
            // Any mode other than 0, including negative values, ends up here.
            default: {
                AlertToasts.ToastMaker.showToastWithVibration(context, R.string.msg_coming_soon);
            }
        }
    }
}
