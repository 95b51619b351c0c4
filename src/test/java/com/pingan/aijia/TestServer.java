package com.pingan.aijia;

import stubserver.StubServer;

/**
 * Starts the server stand-in once per Robolectric sandbox and points the app at it (pa.server),
 * before the app's classes read their addresses.
 */
public class TestServer {

    private static StubServer sServer;

    public static synchronized StubServer get() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Another sandbox may have pointed the setting at its own stand-in.
        System.setProperty("pa.server", sServer.url());
        return sServer;
    }
}
