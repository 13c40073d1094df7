/*
 * Forwards each view focus change, with its new state, to MessActivity's static handler.
 */
package com.evvirio.vikiroom.messaging;

import android.view.View;

public final class ActivityFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        MessActivity.handleFocusChange(v, hasFocus);
    }
}
