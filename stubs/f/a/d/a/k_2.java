/*
 * Stand-in for Flutter's method channel (outside code, no registry serves it), with its call
 * handler c_2 and its result d_2.
 */
package f.a.d.a;

public class k_2 {

    private final io.flutter.embedding.engine.f.a messenger;
    private final String name;

    public k_2(io.flutter.embedding.engine.f.a messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls. */
    public void e(c_2 handler) {
        // Calls reach the handler unencoded; Flutter's channel passes them through a codec.
        messenger.setMethodCallHandler(name, handler);
    }

    public interface c_2 {
        void onMethodCall(j_2 call, d_2 result);
    }

    /** The reply to one call. */
    public interface d_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
