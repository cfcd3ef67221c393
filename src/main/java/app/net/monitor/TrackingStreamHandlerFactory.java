/*
 * Installed as the JVM's URL stream handler factory, it answers only for http and https, and each
 * handler it returns reopens the URL through a platform handler before wrapping the connection.
 * The platform handler is reached by resolving the URL's full text against a base URL of the same
 * protocol. Constructing the factory initializes the class first, so both base URLs are built
 * before any call can install it.
 */
package app.net.monitor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Times every http and https connection: each is opened by the platform's own handler and wrapped,
 * http in a TrackingConnection and https in a MonitoredConnection. Other protocols keep their
 * default handlers.
 */
public final class TrackingStreamHandlerFactory implements URLStreamHandlerFactory {

    /**
     * Made before the factory is installed, so they keep the platform's handlers. A URL resolved
     * against one of them with the same protocol takes its handler.
     */
    private static final URL HTTP_BASE = platformUrl("http://localhost/");
    private static final URL HTTPS_BASE = platformUrl("https://localhost/");

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equals(protocol)) {
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Java's URL(context, spec) constructor takes the context's handler when the
                    // spec's protocol matches the context's, so the new URL uses the platform
                    // handler and does not ask this factory again; without this, openConnection
                    // would land back here and recurse.
                    return new TrackingConnection(new URL(HTTP_BASE, u.toExternalForm()).openConnection());
                }
            };
        }
        if ("https".equals(protocol)) {
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new MonitoredConnection(new URL(HTTPS_BASE, u.toExternalForm()).openConnection());
                }
            };
        }
        // A null handler makes the URL class fall back to its default handler for any other
        // protocol.
        return null;
    }

    /**
     * Static initializers cannot throw a checked exception, so a MalformedURLException is rethrown
     * unchecked and fails class initialization.
     */
    private static URL platformUrl(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
