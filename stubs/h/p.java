/*
 * Stand-in for Kotlin's TuplesKt under its build name: hands on to kotlin-stdlib.
 */
package h;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class p {

    /** The pair first to second. */
    public static <A, B> Pair<A, B> a(A first, B second) {
        return TuplesKt.to(first, second);
    }
}
