package com.evvirio.vikiroom.messaging;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * Wraps creation of a Socket.IO client for the server address of ServerConfig; creating it does not connect.
 */
public class SocketConnect {
    private final Socket mSocket;

    public SocketConnect() {
        try {
            mSocket = IO.socket(app.api2.ServerConfig.getBaseUrl());
        } catch (URISyntaxException e) {
            // A malformed server setting is a configuration error and is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }
}
