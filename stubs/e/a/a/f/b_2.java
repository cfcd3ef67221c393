/*
 * Stand-in for the sign-in service's authentication exception under its build name (Auth0, a
 * sign-in service that can't be had here).
 */
package e.a.a.f;

public class b_2 extends e.a.a.b_2 {

    public b_2(String message) {
        super(message);
    }
}
