package app.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quarolia.swadhyayapp.utils.ApplicationClass;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Global handler for any Throwable that escapes the normal try/catch paths.
 * Records the exception in Crashlytics, relaunches the app's launch activity
 * when a context is available and exits the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);

        // The exception is recorded before the restart and exit so the report is not lost.
        FirebaseCrashlytics.getInstance().recordException(exception);

        Context context = ApplicationClass.appContext;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // makeRestartActivityTask clears the existing task and starts the launch activity
            // fresh.
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                Intent intent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                context.startActivity(intent);
            }
        } else {
            Log.e(CrashHandler.class.getName(), "Not able to get the context");
        }

        // The process is ended after the restart is scheduled, so the crashed state does not
        // continue.
        System.exit(0);
        // System.exit does not return; this throw only runs if it ever does.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
