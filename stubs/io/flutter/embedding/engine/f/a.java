/*
 * Stand-in for Flutter's Dart executor (outside code, no registry serves it): the messenger that
 * keeps each channel's handler and carries the Dart side's method calls to it.
 */
package io.flutter.embedding.engine.f;

import f.a.d.a.j_2;
import f.a.d.a.k_2;

import java.util.HashMap;
import java.util.Map;

public class a {

    private final Map<String, k_2.c_2> handlers = new HashMap<>();

    /** Sets the handler of a channel. */
    public void setMethodCallHandler(String channel, k_2.c_2 handler) {
        handlers.put(channel, handler);
    }

    /**
     * The Dart side's call: hands it to the channel's handler. As in Flutter, a channel that has
     * no handler answers not implemented.
     */
    public void invokeMethod(String channel, j_2 call, k_2.d_2 result) {
        k_2.c_2 handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // A handler that throws sends the exception to the caller; Flutter's channel answers
            // error instead.
            handler.onMethodCall(call, result);
        }
    }
}
