/*
 * Stand-in for the sign-in service's exception under its build name (Auth0, a sign-in service
 * that can't be had here).
 */
package e.a.a;

public class b_2 extends RuntimeException {

    public b_2(String message) {
        super(message);
    }
}
