/*
 * Socket listener that hands every argument of the event straight to
 * ChatFragmentTabs.onSocketError.
 */
package com.evvirio.vikiroom.messaging.tabs;

public final class ChatTabsCallbackOne implements io.socket.emitter.Emitter.Listener {

    @Override
    public final void call(Object... args) {
        ChatFragmentTabs.onSocketError(args);
    }
}
