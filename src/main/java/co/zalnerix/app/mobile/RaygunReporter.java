/*
 * Sets up crash reporting from the app and its activity, then turns each channel call into one
 * sent report. The constructor reads the package info, the app's label and a device id, and hands
 * them to BuildInfoEnricher, the hook set on outgoing reports. It then installs the network-timing
 * handler factory. handleMethodCall reads the call's arguments, sets the user and sends one error
 * built from the message.
 */
package co.zalnerix.app.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import f.a.d.a.j_2;

import h.y.c.l_2;

import net.syrovel.NetworkCallTracker;
import net.syrovel.NetworkUtils;

/**
 * Starts the crash-report client with BuildInfoEnricher as the hook of every outgoing report, and
 * sends the crash reports that the Dart side passes through the channel's "raygun" method.
 */
public final class RaygunReporter {

    /**
     * Network timing is turned on here, together with crash reporting.
     */
    public RaygunReporter(Application application, Activity activity) {
        l_2.e(application, "application");
        l_2.e(activity, "activity");
        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo;
        try {
            // The app's own package is looked up. A NameNotFoundException is rethrown unchecked,
            // so construction fails rather than carrying on without version info.
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // loadLabel gives the manifest label, or the package name when there is none.
        // CrashReportTest expects "Zalnerix" in the reports.
        String applicationName = application.getApplicationInfo().loadLabel(packageManager).toString();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            // Without an Android ID the reports carry the installation's id instead.
            androidId = NetworkUtils.getDeviceId(activity);
        }
        e.g.a.a.init(application);
        // CrashReportTest expects each report to carry the version "1.4.2 (57)" and the Android ID
        // as its machine name, both built from the values passed here.
        e.g.a.a.setOnBeforeSend(new BuildInfoEnricher(packageInfo, applicationName, androidId));
        // If any step above throws, this line never runs, and network timing stays off.
        NetworkCallTracker.installHandlerFactory();
    }

    /**
     * Sends one report: a WrappedMessageException of the message and the Dart stack trace when one
     * is given, else a MessageException. "message" is required.
     */
    public final void handleMethodCall(j_2 methodCall) {
        l_2.e(methodCall, "methodCall");
        String message = methodCall.a("message");
        // A call without "message" must stop before anything is sent. CrashReportTest expects an
        // error reply and no new report.
        l_2.c(message);
        String stackTrace = methodCall.a("stackTrace");
        String integrationId = methodCall.a("integrationId");
        String fullName = methodCall.a("fullName");
        String location = methodCall.a("location");
        // The user is set before send, so this report carries the three values. CrashReportTest
        // finds them among the custom data as zalnerixIntegrationId, fullName and location.
        e.g.a.a.setUser(new e.g.a.k.c.a(integrationId, fullName, location));
        // With a trace, "boom" and "#0 main (...)" become the one message "boom\n#0 main (...)".
        // The error's class is what tells the two kinds apart in the report.
        Throwable error = stackTrace != null
                ? new WrappedMessageException(message + "\n" + stackTrace)
                : new MessageException(message);
        e.g.a.a.send(error);
    }
}
