/*
 * Checks the Auth0 sign-in and logout channel methods against WebAuthProvider, whose answers the
 * tests set. It covers which page each method opens and with what parameters, and what the later
 * reply holds on success or failure. @After sets both answers back to failure, so no test sees
 * another's settings. account() builds the three required arguments fresh each time, since tests
 * add or remove keys.
 */
package co.zalnerix.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.auth0.android.provider.WebAuthProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static Map<String, String> account() {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("auth0Domain", "tenant.example");
        arguments.put("auth0ClientId", "client-1");
        arguments.put("auth0Audience", "https://api.example");
        return arguments;
    }

    @After
    public void answerFailure() {
        WebAuthProvider.setCredentials(null);
        WebAuthProvider.setLogoutSucceeds(false);
    }

    @Test
    public void loginOpensTheSignInPageAndRepliesLater() {
        DartSide dart = new DartSide();
        Map<String, String> arguments = account();
        arguments.put("auth0ConnectionName", "google");
        // With no credentials set, the sign-in fails. The failure comes back as a success holding
        // a map with "error", not through the channel's error path.
        List<Object> replies = dart.call("auth0WebLogin", arguments);
        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("error"));
        Intent opened = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri page = opened.getData();
        // Clearing the query leaves only the page: https, the domain and /authorize.
        assertEquals("https://tenant.example/authorize", page.buildUpon().clearQuery().build().toString());
        assertEquals("login", page.getQueryParameter("prompt"));
        // The device parameter carries the Android ID that DartSide set.
        assertEquals(DartSide.ANDROID_ID, page.getQueryParameter("device"));
        assertEquals("openid offline_access", page.getQueryParameter("scope"));
        assertEquals("https://api.example", page.getQueryParameter("audience"));
        assertEquals("client-1", page.getQueryParameter("client_id"));
        assertEquals("google", page.getQueryParameter("connection"));

        // With credentials set, the reply holds them as three strings, and the expiry 3600L
        // arrives as "3600".
        WebAuthProvider.setCredentials(new e.a.a.j.a("a1", "r1", 3600L));
        assertEquals(List.of(Map.of("accessToken", "a1", "refreshToken", "r1", "tokenExpiresInSeconds", "3600")),
                dart.call("auth0WebLogin", account()));
        // Without auth0ConnectionName, the page has no connection parameter.
        assertNull(shadowOf(dart.activity).getNextStartedActivity().getData().getQueryParameter("connection"));
    }

    @Test
    public void loginRepliesToItsOwnCallWhenAnotherCallComesFirst() {
        DartSide dart = new DartSide();
        WebAuthProvider.setCredentials(new e.a.a.j.a("a1", "r1", 3600L));
        // send leaves the login's answer queued. The next call idles the looper, which delivers
        // both answers, and each must land in its own call's list.
        List<Object> login = dart.send("auth0WebLogin", account());
        assertEquals(List.of("prod"), dart.call("getApplicationMode", null));
        assertEquals(List.of(Map.of("accessToken", "a1", "refreshToken", "r1", "tokenExpiresInSeconds", "3600")), login);
    }

    @Test
    public void logoutRepliesWhetherTheSessionWasCleared() {
        DartSide dart = new DartSide();
        // A failed logout replies false rather than an error.
        assertEquals(List.of(false), dart.call("auth0WebLogout", account()));
        assertEquals("https://tenant.example/v2/logout?client_id=client-1",
                shadowOf(dart.activity).getNextStartedActivity().getData().toString().replaceAll("&returnTo=.*", ""));
        WebAuthProvider.setLogoutSucceeds(true);
        assertEquals(List.of(true), dart.call("auth0WebLogout", account()));
    }

    @Test
    public void missingDomainRepliesAnError() {
        Map<String, String> arguments = account();
        arguments.remove("auth0Domain");
        // Without the domain, the call gives exactly one reply, an error map.
        List<Object> replies = new DartSide().call("auth0WebLogin", arguments);
        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("error"));
    }
}
