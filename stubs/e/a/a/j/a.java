/*
 * Stand-in for the sign-in service's credentials under their build name (Auth0, a sign-in
 * service that can't be had here).
 */
package e.a.a.j;

public class a {

    private final String accessToken;
    private final String refreshToken;
    private final Long expiresIn;

    public a(String accessToken, String refreshToken, Long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    /** The access token. */
    public String a() {
        return accessToken;
    }

    /** The refresh token. */
    public String f() {
        return refreshToken;
    }

    /** Seconds until the access token expires. */
    public Long d() {
        return expiresIn;
    }
}
