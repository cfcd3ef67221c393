/*
 * Stand-in for AndroidX core's PackageInfoCompat under its build name (not served on Maven
 * Central): asks the platform's PackageInfo.
 */
package androidx.core.content.d;

import android.content.pm.PackageInfo;

public final class a {

    /** The long version code. */
    public static long a(PackageInfo info) {
        // Unlike AndroidX, there is no versionCode fallback below API 28.
        return info.getLongVersionCode();
    }
}
