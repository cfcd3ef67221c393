/*
 * Checks that the "raygun" channel method sends exactly one crash report carrying the message, the
 * build values, the Android ID and the user fields. It also checks that a Dart stack trace changes
 * the error class, and that a call without a message sends nothing. Reports are read back from the
 * client's sent-report list, which is cleared before each test so counts start at zero.
 */
package co.zalnerix.app.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import e.g.a.k.a.g_2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Before
    public void clearSent() {
        e.g.a.a.getSentReports().clear();
    }

    @Test
    public void sendsOneEnrichedReport() throws Exception {
        DartSide dart = new DartSide();
        // A success with no value comes back as one null entry. Arrays.asList is used because
        // List.of rejects null.
        assertEquals(Arrays.asList((Object) null), dart.call("raygun",
                Map.of("message", "boom", "integrationId", "i-7", "fullName", "Ann Lee", "location", "Oslo")));
        assertEquals(1, e.g.a.a.getSentReports().size());
        g_2 details = e.g.a.a.getSentReports().get(0).a();
        assertEquals(MessageException.class.getName(), details.getErrorClassName());
        assertEquals("boom", details.getErrorMessage());
        // "1.4.2 (57)" is the version name followed by the build number in brackets, the same
        // values the custom data holds as appVersion and buildNumber.
        assertEquals("1.4.2 (57)", details.getVersion());
        assertEquals(DartSide.ANDROID_ID, details.getMachineName());
        // The install and update times depend on the run, so the expectation reads them from the
        // package manager instead of fixing them.
        PackageInfo info = dart.activity.getPackageManager().getPackageInfo(dart.activity.getPackageName(), 0);
        // buildNumber must be a Long: Map.equals treats 57L and 57 as unequal.
        assertEquals(Map.of("appVersion", "1.4.2", "appName", "Zalnerix", "buildNumber", 57L,
                "firstInstallTime", info.firstInstallTime, "lastUpdateTime", info.lastUpdateTime,
                "zalnerixIntegrationId", "i-7", "fullName", "Ann Lee", "location", "Oslo"), details.a());
    }

    @Test
    public void stackTraceMakesAWrappedReportAndMessageIsRequired() {
        DartSide dart = new DartSide();
        dart.call("raygun", Map.of("message", "boom", "stackTrace", "#0 main (file:///main.dart:1:1)"));
        assertEquals(WrappedMessageException.class.getName(), e.g.a.a.getSentReports().get(0).a().getErrorClassName());

        // The failure comes back as a success whose value is a map with an "error" key, not
        // through the channel's error path. The count staying at one shows nothing more was sent.
        List<Object> replies = dart.call("raygun", Map.of("fullName", "Ann Lee"));
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("error"));
        assertEquals(1, e.g.a.a.getSentReports().size());
    }
}
