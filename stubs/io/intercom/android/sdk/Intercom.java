/*
 * Stand-in for Intercom's messaging client (a hosted service that can't be had here): it keeps
 * and logs what it was started with and sends nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

public final class Intercom {

    private static String apiKey;
    private static String appId;

    public static void initialize(Application application, String apiKey, String appId) {
        Intercom.apiKey = apiKey;
        Intercom.appId = appId;
        Log.i("Intercom", "initialized for " + application.getPackageName() + " with app id " + appId);
    }

    /** The API key given at start, or null before it. */
    public static String getApiKey() {
        return apiKey;
    }

    /** The app id given at start, or null before it. */
    public static String getAppId() {
        return appId;
    }
}
