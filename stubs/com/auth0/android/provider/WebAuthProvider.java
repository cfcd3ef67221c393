/*
 * Stand-in for the sign-in service's web provider (Auth0, a sign-in service that can't be had
 * here). It opens the sign-in and logout pages in the browser as the service would, then, as no
 * sign-in service runs here, answers with a failure. Only a test's own call to setCredentials or
 * setLogoutSucceeds makes it answer with success.
 */
package com.auth0.android.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebAuthProvider {

    private static e.a.a.j.a credentials;
    private static boolean logoutSucceeds;

    /** For tests: the credentials that the next sign-ins hand back; null makes them fail. */
    public static void setCredentials(e.a.a.j.a value) {
        credentials = value;
    }

    /** For tests: whether the next logouts succeed. */
    public static void setLogoutSucceeds(boolean value) {
        logoutSucceeds = value;
    }

    public static Builder a(e.a.a.a account) {
        return new Builder(account);
    }

    public static LogoutBuilder b(e.a.a.a account) {
        return new LogoutBuilder(account);
    }

    private static void openPage(Activity activity, Uri.Builder page, String returnKey, String scheme, e.a.a.a account) {
        page.appendQueryParameter("client_id", account.getClientId());
        page.appendQueryParameter(returnKey, scheme + "://" + account.getDomain() + "/callback");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }

    private static Uri.Builder page(e.a.a.a account, String path) {
        return Uri.parse("https://" + account.getDomain() + path).buildUpon();
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {

        private final e.a.a.a account;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String scheme = "https";

        Builder(e.a.a.a account) {
            this.account = account;
        }

        /** The scheme of the return address. */
        public Builder g(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder c(String audience) {
            parameters.put("audience", audience);
            return this;
        }

        /** Extra parameters of the sign-in page. */
        public Builder e(Map<String, ?> extra) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                parameters.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return this;
        }

        public Builder h(String scope) {
            parameters.put("scope", scope);
            return this;
        }

        public Builder d(String connection) {
            parameters.put("connection", connection);
            return this;
        }

        /** Opens the sign-in page, then answers the callback. */
        public void a(Activity activity, final d_2 callback) {
            Uri.Builder page = page(account, "/authorize");
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                page.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            // Only client_id and the return address are added. Auth0's real sign-in page also gets
            // parameters such as response_type, state and a PKCE code_challenge.
            openPage(activity, page, "redirect_uri", scheme, account);
            final e.a.a.j.a given = credentials;
            // The answer is posted to the main looper at once, instead of after a browser redirect
            // back to the app as Auth0 does.
            later(new Runnable() {
                public void run() {
                    if (given != null) {
                        callback.a(given);
                    } else {
                        callback.b(new e.a.a.f.b_2("no sign-in service runs here"));
                    }
                }
            });
        }
    }

    public static final class LogoutBuilder {

        private final e.a.a.a account;
        private String scheme = "https";

        LogoutBuilder(e.a.a.a account) {
            this.account = account;
        }

        /** The scheme of the return address. */
        public LogoutBuilder b(String scheme) {
            this.scheme = scheme;
            return this;
        }

        /** Opens the logout page, then answers the callback. */
        public void a(Activity activity, final t callback) {
            openPage(activity, page(account, "/v2/logout"), "returnTo", scheme, account);
            final boolean succeeds = logoutSucceeds;
            later(new Runnable() {
                public void run() {
                    if (succeeds) {
                        callback.a(null);
                    } else {
                        callback.b(new e.a.a.b_2("no sign-in service runs here"));
                    }
                }
            });
        }
    }
}
