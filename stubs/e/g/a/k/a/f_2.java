/*
 * Stand-in for the crash-report client's report under its build name (Raygun, a service that
 * can't be had here).
 */
package e.g.a.k.a;

public class f_2 {

    private final g_2 details = new g_2();

    /** The report's details. */
    public g_2 a() {
        return details;
    }
}
