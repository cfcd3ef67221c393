/*
 * Stand-in for the sign-in service's account under its build name (Auth0, a sign-in service that
 * can't be had here): the client id and the domain that sign-in pages are opened on.
 */
package e.a.a;

public class a {

    private final String clientId;
    private final String domain;
    private boolean oidcConformant;
    private boolean loggingEnabled;

    public a(String clientId, String domain) {
        this.clientId = clientId;
        this.domain = domain;
    }

    public void o(boolean oidcConformant) {
        this.oidcConformant = oidcConformant;
    }

    public void n(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }
}
