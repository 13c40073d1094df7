package com.evvirio.vikiroom.messaging.tabs;

/**
 * Passes the callback arguments unchanged to ChatFragmentTabs.onSocketError.
 */
public final class ChatTabsCallbackOne implements P8.a_2.a_3 {

    @Override
    public final void a(Object[] args) {
        ChatFragmentTabs.onSocketError(args);
    }
}
