/*
 * Checked Throwable subclass built like MessageException, holding only a message.
 */
package co.zalnerix.app.mobile;

public final class WrappedMessageException extends Throwable {
    public WrappedMessageException(String msg) {
        super(msg);
    }
}
