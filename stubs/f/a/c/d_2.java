/*
 * Stand-in for Flutter's application class (outside code, no registry serves it).
 */
package f.a.c;

import android.app.Application;

/**
 * Starts nothing on create, where Flutter's begins loading its engine.
 */
public class d_2 extends Application {
}
