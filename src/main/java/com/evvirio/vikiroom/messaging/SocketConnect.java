package com.evvirio.vikiroom.messaging;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * Wraps creation of a Socket.IO client for the fixed server address; creating it does not connect.
 */
public class SocketConnect {
    private final Socket mSocket;

    public SocketConnect() {
        try {
            mSocket = IO.socket("https://app.example:3000/");
        } catch (URISyntaxException e) {
            // The address is a constant, so a malformed URI is a programming error and is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }
}
