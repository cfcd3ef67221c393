/*
 * Checks the "get_proxy_settings" channel method. It must reply with a map whose "proxies" string
 * gives the system ProxySelector's choice for the URL in findProxy form. It must reply with an
 * error map when the URL cannot be parsed.
 */
package co.zalnerix.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxySettingsTest {

    private static final Map<String, String> URL = Map.of("url", "http://example.com/");

    @Test
    public void repliesTheSystemsProxies() {
        DartSide dart = new DartSide();
        // Under the default selector, a plain http URL gets only DIRECT.
        assertEquals(List.of(Map.of("proxies", "DIRECT")), dart.call("get_proxy_settings", URL));

        ProxySelector system = ProxySelector.getDefault();
        // The selector returns an HTTP proxy, a SOCKS proxy and NO_PROXY, so the reply shows the
        // SOCKS entry dropped and the order kept.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.local", 3128)),
                        new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("socks.local", 1080)),
                        Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals(List.of(Map.of("proxies", "PROXY proxy.local:3128; DIRECT")), dart.call("get_proxy_settings", URL));
        } finally {
            // The default selector is process-wide, so it is restored even when the assertion
            // fails.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void malformedUrlRepliesAnError() {
        // The space in the host makes the URL invalid.
        List<Object> replies = new DartSide().call("get_proxy_settings", Map.of("url", "http://bad host/"));
        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("error"));
    }
}
