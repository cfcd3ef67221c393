/*
 * Stand-in for the sign-in service's account under its build name (Auth0, a sign-in service that
 * can't be had here): the client id and the domain that sign-in pages are opened on.
 */
package e.a.a;

public class a {

    private final String clientId;
    private final String domain;

    /**
     * Any domain passes; the real class rejects an invalid one.
     */
    public a(String clientId, String domain) {
        this.clientId = clientId;
        this.domain = domain;
    }

    /** A setting of the real service's client; no page that the stand-in opens depends on it. */
    public void o(boolean oidcConformant) {
    }

    /** A setting of the real service's client; no page that the stand-in opens depends on it. */
    public void n(boolean loggingEnabled) {
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }
}
