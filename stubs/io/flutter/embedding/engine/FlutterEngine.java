/*
 * Stand-in for Flutter's engine (outside code, no registry serves it): it only holds the
 * messenger that joins the Dart side to the channels.
 */
package io.flutter.embedding.engine;

public class FlutterEngine {

    private final io.flutter.embedding.engine.f.a dartExecutor = new io.flutter.embedding.engine.f.a();

    /** The messenger of this engine. */
    public io.flutter.embedding.engine.f.a h() {
        return dartExecutor;
    }
}
