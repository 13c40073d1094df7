/*
 * Socket listener that passes the event's arguments unchanged to
 * ChatFragmentTabs.onTransportError.
 */
package com.evvirio.vikiroom.messaging.tabs;

public final class ChatTabsCallbackTwo implements io.socket.emitter.Emitter.Listener {

    @Override
    public final void call(Object... args) {
        ChatFragmentTabs.onTransportError(args);
    }
}
