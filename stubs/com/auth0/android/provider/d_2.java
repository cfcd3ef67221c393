/*
 * Stand-in for the sign-in service's login callback under its build name (Auth0, a sign-in
 * service that can't be had here).
 */
package com.auth0.android.provider;

public interface d_2 {

    void a(e.a.a.j.a credentials);

    void b(e.a.a.f.b_2 error);
}
