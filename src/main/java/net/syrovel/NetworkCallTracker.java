/*
 * Times network calls by pairing a start with a finish for the same URL without its query string.
 * startCall stores a CallRecord unless the URL matches an exclusion rule or tracking is off.
 * finishCall turns a held record into a Reporter event with the elapsed milliseconds, and
 * forgetCall discards one. All state is static, and every method that touches the map is
 * synchronized on the class.
 */
package net.syrovel;

import app.perf.agent.EventCategory;
import app.perf.agent.ExclusionRules;
import app.perf.agent.Reporter;
import app.net.monitor.TrackingStreamHandlerFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkCallTracker {

    /**
     * Keys have the query stripped, so two calls to the same path with different queries share one
     * entry, and a later start replaces an earlier one.
     */
    private static final HashMap<String, CallRecord> recentCalls = new HashMap<String, CallRecord>();
    private static boolean enabled = true;
    private static boolean handlerInstalled = false;

    /**
     * Only the URL is used here; the method, time and message are not kept.
     */
    public synchronized static void forgetCall(String url, String method, long failureTimestamp, String failureMessage) {
        if (url != null) {
            url = stripQuery(url);
            recentCalls.remove(url);
        }
    }

    public synchronized static void finishCall(String url, String method, long finishTimestamp, int responseCode) {
        if (url != null) {
            url = stripQuery(url);
            // Calls whose start was excluded, disabled, evicted or already forgotten have no entry
            // and are not reported.
            if (recentCalls.containsKey(url)) {
                CallRecord call = recentCalls.get(url);
                if (call != null) {
                    reportCall(call.url, method, call.timestamp, finishTimestamp, responseCode, null);
                    recentCalls.remove(url);
                }
            }
        }
    }

    public static void installHandlerFactory() {
        // The JVM accepts a URL stream handler factory only once, so this flag stops this class
        // from setting it twice. After a SecurityException the flag stays false.
        if (enabled && !handlerInstalled) {
            try {
                URL.setURLStreamHandlerFactory(new TrackingStreamHandlerFactory());
                handlerInstalled = true;
            } catch (SecurityException e) {
                handlerInstalled = false;
            }
        }
    }

    // drops calls that were started more than a minute ago
    private synchronized static void evictExpired() {
        Iterator<Map.Entry<String, CallRecord>> it = recentCalls.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CallRecord> pairs = it.next();
            CallRecord call = pairs.getValue();
            long time = call.timestamp;
            // For example, a call started at 1000 ms is dropped once the clock passes 61000 ms; at
            // exactly 61000 it is kept.
            if (System.currentTimeMillis() - time > 60 * 1000) {
                it.remove();
            }
        }
    }

    private static String stripQuery(String url) {
        if (url != null) {
            int idx = url.indexOf("?");
            if (idx > 0) {
                url = url.substring(0, idx);
            }
        }
        return url;
    }

    private synchronized static void reportCall(String url,
                                                String method,
                                                long startDate,
                                                long endDate,
                                                int responseCode,
                                                String error) {
        if (!isExcluded(url) && enabled) {
            url = stripQuery(url);
            Reporter.recordEvent(EventCategory.NETWORK_CALL, method + " " + url, (endDate - startDate));
        }
    }

    public static void setEnabled(boolean newVal) {
        enabled = newVal;
    }

    private static boolean isExcluded(String url) {
        if (url == null) return true;
        for (String rule : ExclusionRules.getExcludedUrls()) {
            // Matching works in both directions: a rule that is part of the URL, or a URL that is
            // part of a rule, excludes the call.
            if (url.contains(rule) || rule.contains(url)) {
                return true;
            }
        }
        return false;
    }

    public synchronized static void startCall(String url, long when) {
        if (!isExcluded(url) && enabled) {
            // Expired entries are purged only when a new call starts.
            evictExpired();
            String key = stripQuery(url);
            // The record keeps the full URL with its query, while the key is stripped.
            recentCalls.put(key, new CallRecord(url, when));
        }
    }
}
