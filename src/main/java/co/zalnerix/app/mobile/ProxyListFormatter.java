/*
 * Turns the proxies chosen for one URI into a single string, with one entry for each usable proxy,
 * joined by "; ".
 */
package co.zalnerix.app.mobile;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list of proxies in the form that Dart's HttpClient.findProxy takes, for example
 * "PROXY proxy.local:3128; DIRECT".
 */
public final class ProxyListFormatter {

    /**
     * The list is stored as passed, so format reads whatever it holds at call time.
     */
    private final List<Proxy> proxies;

    public ProxyListFormatter(List<Proxy> proxies) {
        this.proxies = proxies;
    }

    /**
     * Keeps the selector's order. SOCKS proxies are left out, as Dart cannot use them.
     */
    public final String format(URI uri) {
        List<String> entries = new ArrayList<>();
        for (Proxy proxy : proxies) {
            if (proxy.type() == Proxy.Type.DIRECT) {
                entries.add("DIRECT");
            } else if (proxy.type() == Proxy.Type.HTTP) {
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                // getHostString gives the host as it was given, without a DNS lookup, so an
                // unresolved proxy.local at port 3128 gives "PROXY proxy.local:3128".
                entries.add("PROXY " + address.getHostString() + ":" + address.getPort());
            }
        }
        // An empty list, or one holding only SOCKS proxies, gives the empty string.
        return String.join("; ", entries);
    }
}
