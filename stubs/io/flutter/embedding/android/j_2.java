/*
 * Stand-in for Flutter's host activity (outside code, no registry serves it). Like Flutter's
 * host, it makes an engine when it is created and hands it to h(engine) to be configured.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class j_2 extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's host, no view is set up and no Dart code runs.
        flutterEngine = new FlutterEngine();
        h(flutterEngine);
    }

    /** Configures the engine; the app's activity overrides it. */
    public void h(FlutterEngine flutterEngine) {
    }

    /** The engine made on create, through which the host's side sends calls. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
