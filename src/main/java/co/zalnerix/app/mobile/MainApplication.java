/*
 * Calls Intercom.initialize with this application and two fixed key strings, after the parent
 * onCreate has run.
 */
package co.zalnerix.app.mobile;

import io.intercom.android.sdk.Intercom;

public final class MainApplication extends f.a.c.d_2 {
    public void onCreate() {
        super.onCreate();
        Intercom.initialize(this, "YOUR_INTERCOM_ANDROID_API_KEY", "YOUR_INTERCOM_APP_ID");
    }
}
