/*
 * Stand-in for Kotlin's Intrinsics under its build name: hands on to kotlin-stdlib.
 */
package h.y.c;

import kotlin.jvm.internal.Intrinsics;

public final class l_2 {

    /** A parameter that must not be null. */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** A value that must not be null, named by the expression that gave it. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** A value that must not be null (Kotlin's !!). */
    public static void c(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Null-safe equality. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
