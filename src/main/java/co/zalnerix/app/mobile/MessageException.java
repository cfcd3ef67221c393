/*
 * Checked Throwable subclass, not an Exception, that carries only a message string.
 */
package co.zalnerix.app.mobile;

public final class MessageException extends Throwable {
    public MessageException(String msg) {
        super(msg);
    }
}
