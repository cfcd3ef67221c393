/*
 * Starts MainActivity under Robolectric after setting the Android ID, then plays the Dart end of
 * the "co.zalnerix.app/channel" method channel. Each call goes through the activity's Flutter
 * engine, and every reply, whether success, error or not-implemented, is appended to the list
 * returned to the caller. call idles the main looper after sending and send does not, so a test
 * can interleave two calls.
 */
package co.zalnerix.app.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import f.a.d.a.j_2;
import f.a.d.a.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The Dart side's part, for the tests and the example: starts the app as Android would, on a
 * device with an Android ID, and sends calls to its channel through the Flutter stand-in.
 */
final class DartSide {

    /**
     * A fixed ID, so tests can compare it with what reports and sign-in pages carry.
     */
    static final String ANDROID_ID = "5f2b8c9d0e1a3b4c";

    final MainActivity activity;

    DartSide() {
        // Set before the activity is built, so anything read during its start sees this ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", ANDROID_ID);
        // setup() takes the activity through create, start and resume and makes it visible before
        // any call is sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sends one call, then lets the main looper run so that later replies arrive too. Each reply is
     * a success's value, "error CODE MESSAGE" or "not implemented".
     */
    List<Object> call(String method, Map<String, ?> arguments) {
        List<Object> replies = send(method, arguments);
        // Replies posted to the main looper, such as a sign-in's, arrive only while it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /** Sends one call without letting the main looper run; later replies come in when it runs. */
    List<Object> send(String method, Map<String, ?> arguments) {
        // The callback may fill this list after the method returns, so the caller's reference also
        // sees later replies.
        final List<Object> replies = new ArrayList<>();
        activity.getFlutterEngine().h().invokeMethod("co.zalnerix.app/channel", new j_2(method, arguments), new k_2.d_2() {
            public void success(Object result) {
                replies.add(result);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Error details are dropped, and only the code and the message are kept, joined by
                // spaces.
                replies.add("error " + errorCode + " " + errorMessage);
            }

            public void notImplemented() {
                replies.add("not implemented");
            }
        });
        return replies;
    }
}
