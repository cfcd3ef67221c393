/*
 * Stand-in for the crash-report client's hook under its build name (Raygun, a service that can't
 * be had here): each outgoing report passes through it before it is sent.
 */
package e.g.a;

public interface b_2 {

    e.g.a.k.a.f_2 a(e.g.a.k.a.f_2 message);
}
