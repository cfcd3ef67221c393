/*
 * Holds the URL and start time, in milliseconds, of one tracked call.
 */
package net.syrovel;

public class CallRecord {
    public String url;
    public Long timestamp;

    public CallRecord(String url, Long timestamp) {
        super();
        this.url = url;
        this.timestamp = timestamp;
    }
}
