/*
 * Starts the stub server through reflection and returns its base URL, after storing it in the
 * vikiroom.server system property where the app reads it.
 */
package server;

/**
 * Test helper: starts the stub server (stubs/server) in-process once per JVM on a free port and
 * points the app at it through the system property {@code vikiroom.server}. The server is loaded
 * by the system class loader, so every Robolectric sandbox shares the one instance.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Returns the server's base URL, e.g. {@code http://127.0.0.1:40123/}. */
    public static synchronized String start() {
        try {
            // Loading through the system class loader, instead of this class's own loader, reaches
            // the server class outside the Robolectric sandbox. Port 0 is passed as the argument.
            String url = (String) ClassLoader.getSystemClassLoader().loadClass("server.StubServer")
                    .getMethod("start", int.class).invoke(null, 0);
            // Set on every call, so the property holds the latest URL before a test builds any
            // activity.
            System.setProperty("vikiroom.server", url);
            return url;
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing class or method, or an exception thrown
            // inside start, is rethrown unchecked so the test fails at once.
            throw new IllegalStateException("stub server did not start", e);
        }
    }
}
