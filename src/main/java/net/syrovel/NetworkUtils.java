/*
 * Android helpers for networking. They give a per-installation device ID kept in shared
 * preferences, a check for an active connected network, and an exception-free read of an HTTP
 * response code, which TrackingConnection.disconnect uses.
 */
package net.syrovel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.UUID;

public class NetworkUtils {

    /** A singleton identifier for this installation of the app */
    public static String getDeviceId(Context context) {
        // Locking on the class keeps two first-time callers from each generating and storing a
        // different ID.
        synchronized (NetworkUtils.class) {
            SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            String id = preferences.getString("device_id", null);
            if (id != null) {
                // Parsing and reprinting checks that the stored value is a well-formed UUID. A
                // malformed value makes fromString throw IllegalArgumentException.
                return UUID.fromString(id).toString();
            } else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // Use the Android ID unless it's missing or the known broken value, in which
                    // case fall back on a random UUID which we store to a prefs file
                    UUID uuid = androidId != null && !"9774d56d682e549c".equals(androidId)
                            ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                            : UUID.randomUUID();
                    // A name-based UUID built from the Android ID comes out the same on every run.
                    // The random fallback stays stable only once it is stored.
                    String newId = uuid.toString();
                    // apply writes asynchronously, so the ID is returned without waiting for the
                    // write.
                    preferences.edit().putString("device_id", newId).apply();
                    return newId;
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this wrap only
                    // satisfies the checked exception.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as disconnected. A
            // missing ConnectivityManager also gives false.
            isConnected = (networkInfo != null && networkInfo.isConnected());
        }
        return isConnected;
    }

    public static int getResponseCode(URLConnection urlConnection) {
        // 0 is returned for null, for non-HTTP connections and for any failure while reading the
        // code.
        int code = 0;
        if (urlConnection != null) {
            if (urlConnection instanceof HttpURLConnection) {
                try {
                    // For an HttpURLConnection this read can itself connect and send the request
                    // if that hasn't happened yet.
                    code = ((HttpURLConnection) urlConnection).getResponseCode();
                } catch (Exception ignore) {
                    // no response code available, report 0
                }
            }
        }
        return code;
    }
}
