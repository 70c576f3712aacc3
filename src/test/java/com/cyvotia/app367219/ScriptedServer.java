/*
 * Gives tests exact raw HTTP answers without the platform server. answer binds a free port,
 * returns it at once, and serves the answers in order on a background thread: one accepted
 * connection per answer, whose request is read until the client falls silent, and then the answer
 * is written. After the last answer the server socket closes, so further connections are refused.
 */
package com.cyvotia.app367219;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A plain http server on a free local port, for answers the stand-in never gives: each connection
 * gets the next raw answer once its request (or a TLS hello) has been read, then the server closes.
 */
public final class ScriptedServer {
    /**
     * Connection: close with no Content-Length means a body appended to OK ends when the socket
     * closes.
     */
    public static final String OK = "HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Type: application/json\r\n\r\n";
    /**
     * Content-Length 0 lets the client finish reading without waiting for the socket to close.
     */
    public static final String BAD_REQUEST = "HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n";

    /** Serves the answers in a thread of its own and returns the port. */
    public static int answer(final String... answers) throws IOException {
        // Port 0 asks the system for any free port.
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try {
                for (String answer : answers) {
                    try (Socket socket = server.accept()) {
                        // Reading ends when the client has sent nothing for 300 ms, which covers
                        // requests of any length and a TLS hello that waits for a reply.
                        socket.setSoTimeout(300);
                        try {
                            // A client that closes its side gives -1 and also ends the loop.
                            while (socket.getInputStream().read(new byte[8192]) >= 0) {
                                // until the client waits for the answer
                            }
                        } catch (SocketTimeoutException e) {
                            // all read
                        }
                        // Closing the socket at the end of try-with-resources is what ends an OK
                        // answer's body.
                        socket.getOutputStream().write(answer.getBytes("UTF-8"));
                    }
                }
                server.close();
            } catch (IOException e) {
                // the test fails on what the app shows
            }
        }).start();
        // Can return before the thread reaches accept; the socket is already bound, so early
        // connections wait in its backlog.
        return server.getLocalPort();
    }

    /** A local port nothing listens on. */
    public static int closedPort() throws IOException {
        // The socket is closed on return, so nothing listens on the port, unless another process
        // binds it first.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
