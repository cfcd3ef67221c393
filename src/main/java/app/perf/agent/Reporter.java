/*
 * Turns each timed event into an info line under the tag "Reporter", which NetworkTimingTest reads
 * back through ShadowLog.
 */
package app.perf.agent;

import android.util.Log;

/**
 * Records timed events as log lines.
 */
public final class Reporter {

    /** Writes one log line: the category, the name and the duration in ms. */
    public static void recordEvent(EventCategory category, String name, long durationMs) {
        Log.i("Reporter", category + " " + name + " " + durationMs + " ms");
    }
}
