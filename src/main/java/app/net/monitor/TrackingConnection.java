/*
 * Wraps an existing URLConnection so that each request is timed. The constructor records a start
 * with NetworkCallTracker, disconnect reports the finish with the response code, and an
 * IOException from connect, getContent, getInputStream, getOutputStream or getPermission drops the
 * pending record before the exception is rethrown. Every other overridden method forwards to the
 * wrapped connection. HTTP-only methods first check whether that connection is an
 * HttpURLConnection; if it is not, they return a fixed fallback or do nothing, so the wrapper can
 * also sit in front of non-HTTP connections.
 */
package app.net.monitor;

import net.syrovel.NetworkCallTracker;
import net.syrovel.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.util.List;
import java.util.Map;

final class TrackingConnection extends HttpURLConnection {

    /**
     * Every overridden method acts on this delegate. Of the inherited fields only url is read, and
     * it holds the URL that was passed to the superclass constructor.
     */
    private final URLConnection delegate;

    TrackingConnection(URLConnection connection) {
        // Passing the delegate's URL to the superclass sets the inherited url field, which the
        // tracker calls below use to find this call's record.
        super(connection.getURL());
        delegate = connection;
        // The start is recorded as soon as the wrapper is built, before any connect.
        // NetworkCallTracker decides whether this URL is tracked at all.
        NetworkCallTracker.startCall(connection.getURL().toExternalForm(), System.currentTimeMillis());
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        try {
            delegate.connect();
        } catch (IOException e) {
            // On failure the pending start is removed so it is never reported. The method passed
            // here comes from the delegate through getRequestMethod.
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // The response code is read before the delegate is disconnected. NetworkUtils gives 0 when
        // the delegate is not HTTP or the code can't be read, and that 0 is what gets reported.
        int responseCode = NetworkUtils.getResponseCode(delegate);
        // finishCall reports only if a start is still held for this URL without its query. A call
        // already forgotten after an IOException produces no report.
        NetworkCallTracker.finishCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), responseCode);
        // Non-HTTP delegates have no disconnect, so for them only the finish is recorded.
        if (delegate instanceof HttpURLConnection) {
            ((HttpURLConnection) delegate).disconnect();
        }
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            return delegate.getContent();
        } catch (IOException e) {
            // Same rule as connect: a failed read drops the pending record, and the caller still
            // sees the original exception.
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        try {
            return delegate.getContent(classes);
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // Non-HTTP delegates have no error stream, so null is returned.
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).getErrorStream() : null;
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return delegate.getHeaderField(pos);
    }

    @Override
    public String getHeaderField(String key) {
        return delegate.getHeaderField(key);
    }

    @Override
    public long getHeaderFieldDate(final String field, final long defaultVal) {
        return delegate.getHeaderFieldDate(field, defaultVal);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultVal) {
        return delegate.getHeaderFieldInt(field, defaultVal);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return delegate.getHeaderFieldKey(posn);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return delegate.getInputStream();
        } catch (IOException e) {
            // Failures while opening the response body are forgotten rather than reported, so only
            // calls that reach disconnect are timed.
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        // True is the fallback for non-HTTP delegates.
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).getInstanceFollowRedirects() : true;
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return delegate.getOutputStream();
        } catch (IOException e) {
            // A failure to open the request body also discards the pending start.
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        try {
            return delegate.getPermission();
        } catch (IOException e) {
            NetworkCallTracker.forgetCall(url.toExternalForm(), getRequestMethod(), System.currentTimeMillis(), e.getMessage());
            throw e;
        }
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        // Non-HTTP delegates report GET, and that is also the method name the tracker receives for
        // them.
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).getRequestMethod() : "GET";
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        // For the same non-HTTP case, this returns -1, while NetworkUtils.getResponseCode returns
        // 0, so disconnect reports 0.
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).getResponseCode() : -1;
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).getResponseMessage() : "";
    }

    @Override
    public URL getURL() {
        // Returns the delegate's URL. The tracker calls instead use the inherited url field, which
        // is set once at construction.
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        // Streaming-mode, redirect and request-method setters have no effect when the delegate is
        // not HTTP.
        if (delegate instanceof HttpURLConnection) ((HttpURLConnection) delegate).setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        if (delegate instanceof HttpURLConnection) ((HttpURLConnection) delegate).setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        if (delegate instanceof HttpURLConnection) ((HttpURLConnection) delegate).setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // For a non-HTTP delegate the method is dropped, and getRequestMethod keeps returning GET.
        if (delegate instanceof HttpURLConnection) ((HttpURLConnection) delegate).setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public boolean usingProxy() {
        // False is the fallback for non-HTTP delegates.
        return delegate instanceof HttpURLConnection ? ((HttpURLConnection) delegate).usingProxy() : false;
    }
}
