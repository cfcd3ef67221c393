/*
 * Hosts the Flutter UI and answers calls arriving on the "co.zalnerix.app/channel" method channel,
 * which h registers while the engine is being configured. h creates the crash reporter before it
 * attaches the handler, and the handler dispatches each call by method name. Most calls reply at
 * once. Login and logout instead store the Flutter result in resultCallback and reply later from
 * the callbacks passed to the Auth0 builders, moving to the UI thread through sendTokens,
 * sendError or the logout runnables. Because a single field holds the pending result, a new login
 * or logout replaces a result that is still waiting. Any exception in the handler becomes a
 * success reply carrying an {"error": text} map.
 */
package co.zalnerix.app.mobile;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.provider.t;

import f.a.d.a.k_2;

import h.p;
import h.t.c0;
import h.y.c.l_2;

import io.flutter.embedding.android.j_2;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.net.Proxy;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Flutter host activity that connects the "co.zalnerix.app/channel" method channel to Auth0 web login
 * and logout, proxy lookup, Play Store launching and crash reporting.
 */
public final class MainActivity extends j_2 {

    /**
     * Used only by buildProxyMap; the ProxyFinder class declares no fields, so this shared
     * instance carries nothing from one call to the next.
     */
    private final ProxyFinder proxyFinder = new ProxyFinder();
    /**
     * Null until h runs; h sets it before it registers the channel, so the "raygun" branch finds
     * it set.
     */
    private RaygunReporter raygunClient;
    /**
     * Holds the result of the latest login or logout call. They finish later and reply through
     * this field.
     */
    private k_2.d_2 resultCallback;
    /**
     * Replaced with a new e.a.a.a instance on every login and logout call, and read only inside
     * those two methods, right after being created.
     */
    private e.a.a.a auth0Account;

    /**
     * Creates the reporter, registers the generated plugins, then attaches the channel handler to
     * the engine's executor from flutterEngine.h().
     */
    public void h(FlutterEngine flutterEngine) {
        l_2.e(flutterEngine, "flutterEngine");
        Application application = this.getApplication();
        l_2.d(application, "application");
        this.raygunClient = new RaygunReporter(application, this);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        io.flutter.embedding.engine.f.a dartExecutor = flutterEngine.h();
        (new k_2(dartExecutor, "co.zalnerix.app/channel")).e(new k_2.c_2() {
            public final void onMethodCall(final f.a.d.a.j_2 methodCall, k_2.d_2 result) {
                l_2.e(methodCall, "methodCall");
                l_2.e(result, "result");

                // Each handled case leaves this labelled block, so notImplemented at its end is
                // reached only when the method name is null or matches no case.
                res:
                {
                    try {
                        String method = methodCall.a;
                        if (method != null) {
                            String domain;
                            String clientId;
                            String audience;
                            String connectionName;
                            switch (method) {
                                case "getNotificationsEnabled":
                                    result.success(NotificationManagerCompat.b(MainActivity.this.getApplicationContext()).a());
                                    break res;
                                case "getApplicationMode":
                                    // The mode is the fixed string "prod"; no argument or stored
                                    // state changes it.
                                    result.success("prod");
                                    break res;
                                case "auth0WebLogin":
                                    domain = methodCall.a("auth0Domain");
                                    clientId = methodCall.a("auth0ClientId");
                                    audience = methodCall.a("auth0Audience");
                                    connectionName = methodCall.a("auth0ConnectionName");
                                    // Domain, client ID and audience go through l_2.c before use;
                                    // the connection name may be null, in which case
                                    // loginWithAuth0 sets no connection.
                                    l_2.c(domain);
                                    l_2.c(clientId);
                                    l_2.c(audience);
                                    // The result is stored before login starts because the login
                                    // callbacks reply through resultCallback; nothing is sent from
                                    // this branch.
                                    MainActivity.this.resultCallback = result;
                                    MainActivity.this.loginWithAuth0(domain, clientId, audience, connectionName);
                                    break res;
                                case "get_proxy_settings":
                                    String url = methodCall.a("url");
                                    l_2.c(url);
                                    // A malformed url throws IllegalArgumentException from
                                    // URI.create inside ProxyFinder, and the catch below turns
                                    // that into an error-map reply.
                                    result.success(MainActivity.this.buildProxyMap(url));
                                    break res;
                                case "auth0WebLogout":
                                    domain = methodCall.a("auth0Domain");
                                    clientId = methodCall.a("auth0ClientId");
                                    audience = methodCall.a("auth0Audience");
                                    connectionName = methodCall.a("auth0ConnectionName");
                                    l_2.c(domain);
                                    l_2.c(clientId);
                                    l_2.c(audience);
                                    // Logout uses the same resultCallback field as login, so a
                                    // logout issued while a login is still pending takes that
                                    // field over.
                                    MainActivity.this.resultCallback = result;
                                    MainActivity.this.logout(domain, clientId, audience, connectionName);
                                    break res;
                                case "openAppStore":
                                    String errorPrefix;
                                    failed: {
                                        // Without a playStoreId argument the reply is error code
                                        // "1" with the message "Missing Parameter in method:
                                        // (openAppStore)".
                                        if (!methodCall.c("playStoreId")) {
                                            errorPrefix = "Missing Parameter";
                                            result.error("1", errorPrefix + " in method: (" + methodCall.a + ")", null);
                                            break res;
                                        }

                                        String playStoreId = methodCall.a("playStoreId");
                                        l_2.c(playStoreId);
                                        l_2.d(playStoreId, "methodCall.argument<String>(ARG_PLAY_STORE_ID)!!");

                                        // openStore returns false only when neither the Play Store
                                        // app nor any web handler can take the link; that case
                                        // leaves the labelled block and replies "Unknown Error in
                                        // method: (openAppStore)".
                                        if (!MainActivity.this.openStore(playStoreId)) {
                                            errorPrefix = "Unknown Error";
                                            break failed;
                                        }

                                        result.success("ok");
                                        break res;
                                    }

                                    result.error("1", errorPrefix + " in method: (" + methodCall.a + ")", null);
                                    break res;
                                case "raygun":
                                    RaygunReporter reporter = MainActivity.this.raygunClient;
                                    l_2.c(reporter);
                                    // The reporter receives the whole call, and the reply is a
                                    // null success whatever it does, unless it throws.
                                    reporter.handleMethodCall(methodCall);
                                    result.success(null);
                                    break res;
                            }
                        }

                        result.notImplemented();
                    } catch (Exception e) {
                        Log.e("Channel Error", e.toString());
                        HashMap<String, String> error = new HashMap<>();
                        error.put("error", e.toString());
                        result.success(error);
                        break res;
                    }

                }
            }
        });
    }

    /**
     * Starts web login on a freshly built e.a.a.a and returns before login finishes; the outcome
     * arrives in the anonymous callback passed to builder.a, which answers the stored result.
     */
    private final void loginWithAuth0(final String auth0Domain, final String auth0ClientId, final String auth0Audience, final String auth0ConnectionName) {
        this.auth0Account = new e.a.a.a(auth0ClientId, auth0Domain);
        this.auth0Account.o(true);
        this.auth0Account.n(true);

        // Extra parameters for the builder: prompt set to "login", and device set to this device's
        // Android ID.
        HashMap parameters = c0.g(p.a("prompt", "login"), p.a("device", this.getAndroidId()));
        e.a.a.a account = this.auth0Account;
        l_2.c(account);
        WebAuthProvider.Builder builder = WebAuthProvider.a(account);
        builder.g("co.zalnerix.app.mobile");
        builder.c(auth0Audience);
        builder.e(parameters);
        builder.h("openid offline_access");
        l_2.d(builder, "WebAuthProvider.login(au\u2026(\"openid offline_access\")");
        // A connection is set only when Dart passed a connection name.
        if (auth0ConnectionName != null) {
            builder.d(auth0ConnectionName);
            l_2.d(builder, "auth0Provider.withConnection(connectionName)");
        }

        builder.a(MainActivity.this, new com.auth0.android.provider.d_2() {
            // Forwards the values read through a, f and d of the credentials to sendTokens as
            // access token, refresh token and expiry; sendTokens then replies on the UI thread.
            public void a(e.a.a.j.a credentials) {
                l_2.e(credentials, "credentials");
                String accessToken = credentials.a();
                l_2.c(accessToken);
                String refreshToken = credentials.f();
                Long expiresIn = credentials.d();
                l_2.c(expiresIn);
                MainActivity.this.sendTokens(accessToken, refreshToken, expiresIn);
            }

            // The failure is logged and sent through sendError as {"error": text}, so Dart
            // receives it as a success reply, not as a channel error.
            public void b(e.a.a.f.b_2 exception) {
                l_2.e(exception, "exception");
                Log.e("MainActivity", "onFailure login " + exception);
                MainActivity.this.sendError(exception.toString());
            }
        });
    }

    /**
     * Builds the e.a.a.a instance the same way login does, then starts logout; the callback
     * replies false from b and true from a, both through runOnUiThread, since Flutter results must
     * be answered on the main thread.
     */
    private final void logout(final String auth0Domain, final String auth0ClientId, final String auth0Audience, final String auth0ConnectionName) {
        this.auth0Account = new e.a.a.a(auth0ClientId, auth0Domain);
        this.auth0Account.o(true);
        this.auth0Account.n(true);

        e.a.a.a account = this.auth0Account;
        l_2.c(account);
        WebAuthProvider.LogoutBuilder logoutBuilder = WebAuthProvider.b(account);
        // Uses the same "co.zalnerix.app.mobile" value that login passes to its builder.
        logoutBuilder.b("co.zalnerix.app.mobile");
        logoutBuilder.a(MainActivity.this, new t() {
            public void b(e.a.a.b_2 error) {
                l_2.e(error, "error");
                MainActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        k_2.d_2 callback = MainActivity.this.resultCallback;
                        if (callback != null) {
                            callback.success(false);
                        }

                    }
                });
            }

            public void a(final Void result) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        k_2.d_2 callback = MainActivity.this.resultCallback;
                        if (callback != null) {
                            callback.success(true);
                        }

                    }
                });
            }
        });
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through this activity's content resolver; login sends it as
     * the device parameter.
     */
    private final String getAndroidId() {
        return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns a one-entry map whose "proxies" value is the formatter's string for the proxies the
     * default ProxySelector chose for url.
     */
    private final HashMap<String, String> buildProxyMap(String url) {
        List<Proxy> proxies = this.proxyFinder.getProxies(url);
        ProxyListFormatter formatter = new ProxyListFormatter(proxies);
        HashMap<String, String> proxyMap = new HashMap<>();
        URI uri = URI.create(url);
        l_2.d(uri, "URI.create(url)");
        proxyMap.put("proxies", formatter.format(uri));
        return proxyMap;
    }

    // Opens the Play Store app when installed, otherwise the web listing.
    private final boolean openStore(String playStoreId) {
        boolean storeOpened = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playStoreId));
        List<ResolveInfo> pkgAppsList = this.getPackageManager().queryIntentActivities(intent, 0);
        l_2.d(pkgAppsList, "packageManager.queryIntentActivities(intent, 0)");
        Iterator<ResolveInfo> iterator = pkgAppsList.iterator();

        ResolveInfo resInfo;
        while(iterator.hasNext()) {
            resInfo = iterator.next();
            String packageName = resInfo.activityInfo.applicationInfo.packageName;
            // Only the handler from package com.android.vending is launched, with its component
            // set explicitly so the intent goes straight to it; other apps that match the link are
            // skipped.
            if (l_2.a(packageName, "com.android.vending")) {
                ActivityInfo activityInfo = resInfo.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                this.startActivity(intent);
                storeOpened = true;
                break;
            }
        }

        if (!storeOpened) {
            String webUrl = "https://play.google.com/store/apps/details?id=".concat(playStoreId);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            // The web fallback is tried only when no Play Store activity was found; if no app can
            // view the https link, the method returns false.
            if (webIntent.resolveActivity(this.getPackageManager()) == null) {
                return false;
            }

            this.startActivity(webIntent);
        }

        // true means an activity was started; it does not confirm that the listing loaded.
        return true;
    }

    /**
     * Wraps the text as {"error": text} and replies on the UI thread. If no login has been received
     * yet, nothing is sent.
     */
    private final void sendError(final String error) {
        final HashMap msg = new HashMap();
        msg.put("error", error);
        this.runOnUiThread(new Runnable() {
            public final void run() {
                k_2.d_2 callback = MainActivity.this.resultCallback;
                if (callback != null) {
                    callback.success(msg);
                }

            }
        });
    }

    /**
     * Sends accessToken, refreshToken and tokenExpiresInSeconds, with the expiry as a decimal
     * string (86400 becomes "86400"), on the UI thread through the stored result, in the same way
     * as sendError.
     */
    private final void sendTokens(final String accessToken, final String refreshToken, final long expiresInSeconds) {
        final HashMap msg = new HashMap();
        msg.put("accessToken", accessToken);
        msg.put("refreshToken", refreshToken);
        msg.put("tokenExpiresInSeconds", String.valueOf(expiresInSeconds));
        this.runOnUiThread(new Runnable() {
            public final void run() {
                k_2.d_2 callback = MainActivity.this.resultCallback;
                if (callback != null) {
                    callback.success(msg);
                }

            }
        });
    }
}
