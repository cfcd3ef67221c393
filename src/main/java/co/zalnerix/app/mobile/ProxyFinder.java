/*
 * Returns the proxies that the default ProxySelector picks for a URL string; a malformed string
 * makes URI.create throw IllegalArgumentException.
 */
package co.zalnerix.app.mobile;

import h.y.c.l_2;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public final class ProxyFinder {

    public final List<Proxy> getProxies(String url) {
        List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(url));
        l_2.d(proxies, "ProxySelector.getDefault().select(URI.create(url))");
        return proxies;
    }
}
