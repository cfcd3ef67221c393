/*
 * Exercises the network timing that the app installs at start. Real http requests to a local JDK
 * HttpServer must each leave one "Reporter" line with the query cut off, while excluded URLs,
 * disabled tracking and failed https connects leave none. It also drives NetworkCallTracker's
 * start and finish pairing directly, and checks NetworkUtils' device id and connectivity test.
 * Static state the tests change is reset in @After.
 */
package co.zalnerix.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.perf.agent.ExclusionRules;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import net.syrovel.NetworkCallTracker;
import net.syrovel.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkTimingTest {

    private HttpServer server;
    private String base;

    @Before
    public void startAppAndServer() throws IOException {
        // Started only for its side effects, such as the timing handlers the app sets up. The
        // DartSide itself is not kept.
        new DartSide();
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with the two-byte body "ok".
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Both lines undo changes to shared static state, so the next test starts with no
        // exclusions and with tracking on.
        ExclusionRules.getExcludedUrls().clear();
        NetworkCallTracker.setEnabled(true);
    }

    private static List<String> recorded() {
        return ShadowLog.getLogsForTag("Reporter").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // The body is read to the end and the connection closed before the test looks at the log.
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
        connection.disconnect();
    }

    @Test
    public void httpCallIsRecordedWithoutItsQuery() throws IOException {
        get("/p?q=1");
        List<String> recorded = recorded();
        assertEquals(1, recorded.size());
        // The pattern requires the method, the URL without "?q=1" and a whole number of
        // milliseconds. The line itself is the failure message.
        assertTrue(recorded.get(0), recorded.get(0).matches("NETWORK_CALL GET " + base + "/p \\d+ ms"));
    }

    @Test
    public void failedHttpsConnectRecordsNothing() throws IOException {
        int closedPort;
        // Binding port 0 and closing at once yields a port that nothing listens on, so connect is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + closedPort + "/s").openConnection();
        // https URLs now come through the factory wrapped as MonitoredConnection, which is still
        // an HttpsURLConnection.
        assertEquals("app.net.monitor.MonitoredConnection", connection.getClass().getName());
        try {
            connection.connect();
            fail("nothing listens there");
        } catch (IOException expected) {
            // A disconnect after a failed connect must not record a call either.
            connection.disconnect();
        }
        assertEquals(List.of(), recorded());
    }

    @Test
    public void excludedAndDisabledCallsRecordNothing() throws IOException {
        // Only /x is excluded. /p is kept out afterwards by turning tracking off, not by this
        // rule.
        ExclusionRules.getExcludedUrls().add("127.0.0.1:" + server.getAddress().getPort() + "/x");
        get("/x");
        NetworkCallTracker.setEnabled(false);
        get("/p");
        assertEquals(List.of(), recorded());
    }

    @Test
    public void laterStartWinsAndStaleRecordsAreDropped() {
        long now = System.currentTimeMillis();
        // Both starts key on base + "/twice" once the queries are cut off. The later start
        // replaces the earlier one, so the finish gives now - (now - 1000) = 1000 ms, not 5000.
        NetworkCallTracker.startCall(base + "/twice?n=1", now - 5000);
        NetworkCallTracker.startCall(base + "/twice?n=2", now - 1000);
        NetworkCallTracker.finishCall(base + "/twice", "GET", now, 200);
        // The second finish finds no start left and records nothing.
        NetworkCallTracker.finishCall(base + "/twice", "GET", now, 200);
        assertEquals(List.of("NETWORK_CALL GET " + base + "/twice 1000 ms"), recorded());

        // A finish 61 s after its start records nothing, and the /next start is never finished, so
        // the count stays at one.
        NetworkCallTracker.startCall(base + "/stale", now - 61_000);
        NetworkCallTracker.startCall(base + "/next", now);
        NetworkCallTracker.finishCall(base + "/stale", "GET", now, 200);
        assertEquals(1, recorded().size());
    }

    @Test
    public void deviceIdAndConnectivity() throws Exception {
        Context context = new DartSide().activity;
        String id = NetworkUtils.getDeviceId(context);
        // With this Android ID, the id is the name-based (version 3) UUID of its UTF-8 bytes, and
        // a second call returns the same id.
        assertEquals(UUID.nameUUIDFromBytes(DartSide.ANDROID_ID.getBytes(StandardCharsets.UTF_8)).toString(), id);
        assertEquals(id, NetworkUtils.getDeviceId(context));

        // Clearing the stored preferences forces the next call to make a new id.
        context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        // For this ID, the test expects a random version-4 UUID, not the name-based one.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "9774d56d682e549c");
        String random = NetworkUtils.getDeviceId(context);
        assertEquals(4, UUID.fromString(random).version());
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(), random);

        // A device without an Android ID starts, and gets a random id too.
        context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), "android_id", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(4, UUID.fromString(NetworkUtils.getDeviceId(context)).version());

        // Robolectric's default active network counts as connected, and with no active network
        // info the check gives false.
        assertTrue(NetworkUtils.isNetworkConnected(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(context));
    }
}
