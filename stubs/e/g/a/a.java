/*
 * Stand-in for the crash-report client under its build name (Raygun, a service that can't be had
 * here). It builds each report and passes it through the hook as the client would; as no
 * crash-report service runs here, it logs one line of what would be sent and keeps the report.
 */
package e.g.a;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class a {

    private static final List<e.g.a.k.a.f_2> sent = new CopyOnWriteArrayList<>();
    private static Application application;
    private static b_2 onBeforeSend;
    private static e.g.a.k.c.a user;

    /** Starts the client for an application. */
    public static void init(Application app) {
        application = app;
    }

    /** Sets the hook that each outgoing report passes through. */
    public static void setOnBeforeSend(b_2 hook) {
        onBeforeSend = hook;
    }

    /** Sets the user of the reports sent from now on. */
    public static void setUser(e.g.a.k.c.a value) {
        user = value;
    }

    /** Builds a report of the error, passes it through the hook and keeps it. */
    public static void send(Throwable error) {
        e.g.a.k.a.f_2 report = new e.g.a.k.a.f_2();
        report.a().setError(error);
        report.a().setUser(user);
        if (onBeforeSend != null) {
            report = onBeforeSend.a(report);
        }
        e.g.a.k.a.g_2 details = report.a();
        Log.i("CrashReport", "would send for " + application.getPackageName() + ": " + details.getErrorClassName()
                + ": " + details.getErrorMessage() + ", version " + details.getVersion()
                + ", machine " + details.getMachineName() + ", data " + details.a());
        sent.add(report);
    }

    /** The reports sent, oldest first; tests read and clear it. */
    public static List<e.g.a.k.a.f_2> getSentReports() {
        return sent;
    }
}
