/*
 * Drives the app's platform channel through DartSide under Robolectric and checks both the replies
 * and the Android side effects. The checks cover the app class and the Intercom setup at start,
 * the application mode, the not-implemented reply, and the notification setting. They also cover
 * how the app-store call chooses between the Play Store app, the web listing and an error. Each
 * test builds a fresh DartSide, so the activity and its shadows start clean. register adds fake
 * activities that can open one given URI.
 */
package co.zalnerix.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.intercom.android.sdk.Intercom;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Only playStoreId is sent. The tests expect both the market: URI and the play.google.com
     * listing to be built from it.
     */
    private static final Map<String, String> STORE_ID = Map.of("playStoreId", "com.example.app");

    @Test
    public void startStartsIntercomAndAnswersTheChannel() {
        DartSide dart = new DartSide();
        // Robolectric creates the application class named in the manifest, so this checks that
        // MainApplication is the one registered.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Exactly one line under the "Intercom" tag is expected after a single app start.
        assertEquals(1, ShadowLog.getLogsForTag("Intercom").size());
        // The key and the id handed to Intercom at start must be exactly these strings.
        assertEquals("YOUR_INTERCOM_ANDROID_API_KEY", Intercom.getApiKey());
        assertEquals("YOUR_INTERCOM_APP_ID", Intercom.getAppId());
        // A null argument sends the call with no arguments. A single-entry list means the channel
        // answered exactly once.
        assertEquals(List.of("prod"), dart.call("getApplicationMode", null));
        // A method the app doesn't handle must answer notImplemented, which DartSide records as
        // "not implemented".
        assertEquals(List.of("not implemented"), dart.call("noSuchMethod", null));
    }

    @Test
    public void notificationsFollowTheSystemSetting() {
        DartSide dart = new DartSide();
        assertEquals(List.of(true), dart.call("getNotificationsEnabled", null));
        NotificationManager manager = (NotificationManager) dart.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow flips the system setting, and the next call must reflect it, so the setting
        // is read on each call.
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals(List.of(false), dart.call("getNotificationsEnabled", null));
    }

    @Test
    public void appStoreOpensThePlayStoreApp() {
        DartSide dart = new DartSide();
        // Both the market: URI and the web listing resolve here, so the test checks that the Play
        // Store package is chosen over a browser.
        register(dart, "market://details?id=com.example.app", "com.android.vending");
        register(dart, "https://play.google.com/store/apps/details?id=com.example.app", "com.example.browser");
        assertEquals(List.of("ok"), dart.call("openAppStore", STORE_ID));
        Intent started = shadowOf(dart.activity).getNextStartedActivity();
        // A non-null component means the intent is explicit, aimed at the Play Store package.
        assertEquals("com.android.vending", started.getComponent().getPackageName());
        // The flags must be exactly these three, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void appStoreFallsBackToTheWebListingThenFails() {
        DartSide dart = new DartSide();
        // With nothing registered, neither URI resolves. The reply is error code 1 with "Unknown
        // Error", and no activity is started.
        assertEquals(List.of("error 1 Unknown Error in method: (openAppStore)"), dart.call("openAppStore", STORE_ID));
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        // Without any arguments, the reply is code 1 with "Missing Parameter" instead.
        assertEquals(List.of("error 1 Missing Parameter in method: (openAppStore)"), dart.call("openAppStore", null));

        // Now only the web listing resolves, so it is opened by an implicit intent with no
        // component and no flags.
        register(dart, "https://play.google.com/store/apps/details?id=com.example.app", "com.example.browser");
        assertEquals(List.of("ok"), dart.call("openAppStore", STORE_ID));
        Intent started = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", started.getDataString());
        assertNull(started.getComponent());
        assertEquals(0, started.getFlags());
    }

    /**
     * Adds to the shadow package manager a fake activity, packageName + ".Main", that handles
     * ACTION_VIEW for exactly this URI, so intents for that URI resolve to it.
     */
    private static void register(DartSide dart, String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(dart.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
