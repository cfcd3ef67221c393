/*
 * Parses the "calls" property into channel calls and prints every reply, using one DartSide to
 * start the app for all of them.
 */
package co.zalnerix.app.mobile;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app and sends the calls named in the system property "calls", separated by ";",
 * each a method and its arguments as key=value, for example
 * -Dcalls="getApplicationMode;openAppStore playStoreId=com.example.app". Prints each reply.
 * The ordinary test run leaves it out; the README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        DartSide dart = new DartSide();
        for (String call : System.getProperty("calls", "").split(";")) {
            // After trim, splitting on runs of whitespace makes the first word the method. An
            // empty call, such as one after a trailing ";" or with no property set, gives an empty
            // first word and is skipped.
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, String> arguments = new HashMap<>();
            for (int i = 1; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                // Only the first "=" splits, so values may contain "=". A word without "=" becomes
                // a key with the empty string as its value.
                arguments.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            // A call with no key=value words is sent with null arguments, as the tests do.
            for (Object reply : dart.call(words[0], arguments.isEmpty() ? null : arguments)) {
                System.out.println(words[0] + " -> " + reply);
            }
        }
    }
}
