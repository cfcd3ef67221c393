/*
 * Wraps a URLConnection as an HttpsURLConnection so callers can use it in place of the real one
 * while its network call gets reported. The constructor reports a call start with the URL and
 * current time. connect, both getContent forms, getInputStream, getOutputStream and getPermission
 * report any IOException with URL, method, time and message, then rethrow it, and disconnect
 * reports the response code as the finish. Every other method forwards to the delegate, but HTTP-
 * or TLS-specific methods reach it only when it is an HttpsURLConnection and otherwise return
 * fixed fallbacks. A tracked call therefore gets one start, then failure or finish reports
 * depending on what the caller invokes.
 */
package app.net.monitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import net.syrovel.NetworkCallTracker;
import net.syrovel.NetworkUtils;

/**
 * Wraps a connection and forwards every call to it, reporting the start of the call,
 * I/O failures and the final response code to {@link NetworkCallTracker}.
 */
final class MonitoredConnection extends HttpsURLConnection {
    /**
     * The wrapped connection that does all the real work; timeouts, request properties and
     * connection state live only there, because every setter forwards instead of updating the
     * inherited fields.
     */
    private final URLConnection delegate;
    /**
     * The start time is taken at construction rather than at connect, so time spent configuring
     * headers or timeouts counts toward the call. Passing the delegate's URL to super fills the
     * inherited url field that the failure and finish reports read.
     */
    public MonitoredConnection(URLConnection delegate) {
        super(delegate.getURL());
        this.delegate = delegate;
        NetworkCallTracker.startCall(
                delegate.getURL().toExternalForm(), System.currentTimeMillis());
    }

    @Override public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    /**
     * The first of several wrapped I/O entry points that report a failure before propagating it
     * unchanged.
     */
    @Override public void connect() throws IOException {
        try {
            delegate.connect();
        } catch (IOException e) {
            // The method reported comes from getRequestMethod, so a delegate that is not an
            // HttpsURLConnection is always reported as GET.
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    /**
     * Reports a finish on every call with no guard, so calling disconnect twice produces two
     * finish reports.
     */
    @Override public void disconnect() {
        // The code is read through NetworkUtils while the delegate is still connected, before the
        // disconnect below.
        int responseCode = NetworkUtils.getResponseCode(delegate);
        NetworkCallTracker.finishCall(
                url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), responseCode);
        // A plain URLConnection has no disconnect, so such a delegate gets the finish report but
        // is not closed here.
        if (delegate instanceof HttpURLConnection) {
            ((HttpURLConnection) delegate).disconnect();
        }
    }

    @Override public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    /**
     * An empty string stands in when the delegate has no TLS session details, instead of throwing.
     */
    @Override public String getCipherSuite() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getCipherSuite();
        }
        return "";
    }

    @Override public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    /**
     * Content retrieval can open the connection implicitly, so failures here are reported the same
     * way as in connect.
     */
    @Override public Object getContent() throws IOException {
        try {
            return delegate.getContent();
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    /**
     * Same reporting as the no-argument form; the types array is passed through untouched.
     */
    @Override public Object getContent(Class[] types) throws IOException {
        try {
            return delegate.getContent(types);
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override public String getContentType() {
        return delegate.getContentType();
    }

    @Override public long getDate() {
        return delegate.getDate();
    }

    @Override public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    /**
     * For a non-HTTPS delegate there is never an error stream, so callers must handle null.
     */
    @Override public InputStream getErrorStream() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getErrorStream();
        }
        return null;
    }

    @Override public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override public String getHeaderField(int pos) {
        return delegate.getHeaderField(pos);
    }

    @Override public String getHeaderField(String key) {
        return delegate.getHeaderField(key);
    }

    @Override public long getHeaderFieldDate(String field, long defaultValue) {
        return delegate.getHeaderFieldDate(field, defaultValue);
    }

    @Override public int getHeaderFieldInt(String field, int defaultValue) {
        return delegate.getHeaderFieldInt(field, defaultValue);
    }

    @Override public String getHeaderFieldKey(int posn) {
        return delegate.getHeaderFieldKey(posn);
    }

    @Override public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    /**
     * Reading the body is where an unopened connection connects implicitly and where HTTP error
     * statuses surface as IOException, making this a main point for failure reports.
     */
    @Override public InputStream getInputStream() throws IOException {
        try {
            return delegate.getInputStream();
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    /**
     * Reports true for a delegate that is not an HttpsURLConnection, even though
     * setInstanceFollowRedirects ignores that delegate.
     */
    @Override public boolean getInstanceFollowRedirects() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getInstanceFollowRedirects();
        }
        return true;
    }

    @Override public long getLastModified() {
        return delegate.getLastModified();
    }

    /**
     * Null stands in when no TLS session exists to supply local certificates.
     */
    @Override public Certificate[] getLocalCertificates() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getLocalCertificates();
        }
        return null;
    }

    /**
     * Opening the request body can also trigger the connection, so its failures are reported too.
     */
    @Override public OutputStream getOutputStream() throws IOException {
        try {
            return delegate.getOutputStream();
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    /**
     * Wrapped like the stream methods because URLConnection declares IOException here.
     */
    @Override public Permission getPermission() throws IOException {
        try {
            return delegate.getPermission();
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(),
                    System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    /**
     * The GET fallback is also what every tracker report names for a non-HTTPS delegate.
     */
    @Override public String getRequestMethod() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getRequestMethod();
        }
        return "GET";
    }

    @Override public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    /**
     * -1 matches the value HttpURLConnection returns when no valid code can be read.
     */
    @Override public int getResponseCode() throws IOException {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getResponseCode();
        }
        return -1;
    }

    /**
     * An empty string stands in for the status text on a non-HTTPS delegate.
     */
    @Override public String getResponseMessage() throws IOException {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getResponseMessage();
        }
        return "";
    }

    /**
     * Null for a non-HTTPS delegate; only an HTTPS delegate can throw SSLPeerUnverifiedException
     * here.
     */
    @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).getServerCertificates();
        }
        return null;
    }

    /**
     * Answers from the delegate, so if the delegate follows a redirect this can differ from the
     * inherited url used in reports.
     */
    @Override public URL getURL() {
        return delegate.getURL();
    }

    @Override public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    /**
     * The streaming modes apply only to an HttpsURLConnection delegate; for others the request is
     * dropped.
     */
    @Override public void setChunkedStreamingMode(int chunkLength) {
        if (delegate instanceof HttpsURLConnection) {
            ((HttpsURLConnection) delegate).setChunkedStreamingMode(chunkLength);
        }
    }

    @Override public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    /**
     * Same rule as chunked mode: ignored unless the delegate is an HttpsURLConnection.
     */
    @Override public void setFixedLengthStreamingMode(int contentLength) {
        if (delegate instanceof HttpsURLConnection) {
            ((HttpsURLConnection) delegate).setFixedLengthStreamingMode(contentLength);
        }
    }

    @Override public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    /**
     * Ignored for other delegates, which is why the getter falls back to a fixed true.
     */
    @Override public void setInstanceFollowRedirects(boolean followRedirects) {
        if (delegate instanceof HttpsURLConnection) {
            ((HttpsURLConnection) delegate).setInstanceFollowRedirects(followRedirects);
        }
    }

    @Override public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    /**
     * For any other delegate the method is dropped without a ProtocolException, so
     * getRequestMethod still answers GET afterwards.
     */
    @Override public void setRequestMethod(String method) throws ProtocolException {
        if (delegate instanceof HttpsURLConnection) {
            ((HttpsURLConnection) delegate).setRequestMethod(method);
        }
    }

    @Override public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    /**
     * False for a non-HTTPS delegate, since no proxy information is available through plain
     * URLConnection.
     */
    @Override public boolean usingProxy() {
        if (delegate instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) delegate).usingProxy();
        }
        return false;
    }
}
