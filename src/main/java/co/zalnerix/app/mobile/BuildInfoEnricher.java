/*
 * Adds app build data, the application name, the Android ID and three values read from the
 * message's details.b() record to a message's details. The constructor takes the PackageInfo, name
 * and ID once. a(message) writes them into the map returned by details.a(), then passes a
 * "versionName (versionCode)" label to n and the ID to i. Each step fetches message.a() again
 * rather than keeping one reference. A null message gets a newly constructed f_2 back instead,
 * with none of these writes.
 */
package co.zalnerix.app.mobile;

import android.content.pm.PackageInfo;

import e.g.a.k.a.g_2;

import h.y.c.l_2;

import java.util.HashMap;

public final class BuildInfoEnricher implements e.g.a.b_2 {

    private final PackageInfo packageInfo;
    private final String applicationName;
    private final String androidId;

    /**
     * All three values are kept for the object's lifetime and reused on every call to a, so one
     * instance always writes the same package data.
     */
    public BuildInfoEnricher(PackageInfo packageInfo, String applicationName, String androidId) {
        l_2.e(packageInfo, "packageInfo");
        l_2.e(applicationName, "applicationName");
        l_2.e(androidId, "androidId");
        this.packageInfo = packageInfo;
        this.applicationName = applicationName;
        this.androidId = androidId;
    }

    /**
     * The message passed in is changed in place and returned, so callers see the writes through
     * their own reference; only a null input returns a different object.
     */
    public e.g.a.k.a.f_2 a(e.g.a.k.a.f_2 message) {
        if (message != null) {
            g_2 details = message.a();
            l_2.d(details, "message.details");
            // When details.a() is null, a new HashMap is passed to f first, because every put
            // below is made on whatever details.a() returns.
            if (details.a() == null) {
                details = message.a();
                l_2.d(details, "message.details");
                details.f(new HashMap());
            }

            // versionCode and versionName are read once here, only for the combined label passed
            // to n near the end.
            long versionCode = androidx.core.content.d.a.a(this.packageInfo);
            String versionName = this.packageInfo.versionName;
            details = message.a();
            l_2.d(details, "message.details");
            e.g.a.k.c.a userInfo = details.b();
            l_2.d(userInfo, "message.details.userInfo");
            // The three values from details.b() are copied into the map below, under the
            // integration ID, fullName and location keys.
            String integrationId = userInfo.c();
            details = message.a();
            l_2.d(details, "message.details");
            userInfo = details.b();
            l_2.d(userInfo, "message.details.userInfo");
            String fullName = userInfo.b();
            details = message.a();
            l_2.d(details, "message.details");
            userInfo = details.b();
            l_2.d(userInfo, "message.details.userInfo");
            String location = userInfo.a();
            g_2 messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            // Map.put replaces any entry already stored under the same key, so calling a twice on
            // one message leaves one value per key.
            messageDetails.a().put("appVersion", packageInfo.versionName);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("appName", this.applicationName);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("buildNumber", androidx.core.content.d.a.a(this.packageInfo));
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            // Both PackageInfo times are milliseconds since the epoch and are boxed to Long when
            // put into the map.
            messageDetails.a().put("firstInstallTime", packageInfo.firstInstallTime);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("lastUpdateTime", packageInfo.lastUpdateTime);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("zalnerixIntegrationId", integrationId);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("fullName", fullName);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.a().put("location", location);
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            // Example: versionName "3.2.0" with versionCode 140 gives "3.2.0 (140)"; a null
            // versionName shows as the text "null".
            messageDetails.n(versionName + " (" + versionCode + ")");
            messageDetails = message.a();
            l_2.d(messageDetails, "message.details");
            messageDetails.i(this.androidId);

            return message;
        } else {
            return new e.g.a.k.a.f_2();
        }
    }
}
