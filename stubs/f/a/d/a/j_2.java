/*
 * Stand-in for Flutter's method call (outside code, no registry serves it): the method's name
 * and its arguments, a map of named values or null.
 */
package f.a.d.a;

import java.util.Map;

public class j_2 {

    public final String a;
    private final Object arguments;

    public j_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it is not given. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (arguments == null) {
            return null;
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }

    /** Whether the named argument is given. */
    public boolean c(String key) {
        // Non-map arguments give false; Flutter's throws ClassCastException for them.
        return arguments instanceof Map && ((Map<?, ?>) arguments).containsKey(key);
    }
}
