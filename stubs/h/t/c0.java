/*
 * Stand-in for Kotlin's MapsKt under its build name: hands on to kotlin-stdlib.
 */
package h.t;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class c0 {

    /** A HashMap of the given pairs. */
    @SafeVarargs
    public static <K, V> HashMap<K, V> g(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.hashMapOf(pairs);
    }
}
