/*
 * Stand-in for AndroidX core's NotificationManagerCompat (not served on Maven Central): asks the
 * platform's NotificationManager.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {

    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The compat manager for a context. */
    public static NotificationManagerCompat b(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** Whether the app may post notifications. */
    public boolean a() {
        // Always asks NotificationManager, unlike AndroidX, which uses AppOpsManager below API 24.
        return notificationManager.areNotificationsEnabled();
    }
}
