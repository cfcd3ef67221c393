/*
 * Stand-in for the sign-in service's logout callback under its build name (Auth0, a sign-in
 * service that can't be had here).
 */
package com.auth0.android.provider;

public interface t {

    void a(Void result);

    void b(e.a.a.b_2 error);
}
