/*
 * Stand-in for the crash-report client's user under its build name (Raygun, a service that can't
 * be had here).
 */
package e.g.a.k.c;

public class a {

    private final String integrationId;
    private final String fullName;
    private final String location;

    public a(String integrationId, String fullName, String location) {
        this.integrationId = integrationId;
        this.fullName = fullName;
        this.location = location;
    }

    /** The integration id. */
    public String c() {
        return integrationId;
    }

    /** The full name. */
    public String b() {
        return fullName;
    }

    /** The location. */
    public String a() {
        return location;
    }
}
