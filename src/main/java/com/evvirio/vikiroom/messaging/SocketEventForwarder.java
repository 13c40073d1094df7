/*
 * Passes every socket event payload, unchanged, to SocketEvents.handleSeenEvent.
 */
package com.evvirio.vikiroom.messaging;

import io.socket.emitter.Emitter;

public final class SocketEventForwarder implements Emitter.Listener {
    @Override
    public final void call(Object... objects) {
        SocketEvents.handleSeenEvent(objects);
    }
}
