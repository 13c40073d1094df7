package com.evvirio.vikiroom.messaging.tabs;

/**
 * Passes the callback arguments unchanged to ChatFragmentTabs.onTransportError.
 */
public final class ChatTabsCallbackTwo implements P8.a_2.a_3 {

    @Override
    public final void a(Object[] args) {
        ChatFragmentTabs.onTransportError(args);
    }
}
