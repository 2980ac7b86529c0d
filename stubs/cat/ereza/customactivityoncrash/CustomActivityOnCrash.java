// Stand-in for the crash-screen library: the uncaught-exception handler that opens the error
// activity, the readers of what it hands that activity, and the restart and close actions.
package cat.ereza.customactivityoncrash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class CustomActivityOnCrash {
    private static final String EXTRA_STACK_TRACE = "cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE";
    private static final String EXTRA_CONFIG = "cat.ereza.customactivityoncrash.EXTRA_CONFIG";

    /** Makes uncaught exceptions open the config's error activity with the stack trace. */
    public static void install(final Context context, final CaocConfig config) {
        final Context app = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(app, config.getErrorActivityClass());
                intent.putExtra(EXTRA_STACK_TRACE, trace.toString());
                intent.putExtra(EXTRA_CONFIG, config);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static CaocConfig getConfigFromIntent(Intent intent) {
        return (CaocConfig) intent.getSerializableExtra(EXTRA_CONFIG);
    }

    /** The stack trace the error activity was opened with. */
    public static String a(Intent intent) {
        return intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    /** The device lines followed by the stack trace. */
    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "unknown";
        }
        return "App version: " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + "\n\nStack trace:\n" + a(intent);
    }

    /** Restarts the app in the config's restart activity. */
    public static void a(Activity activity, CaocConfig config) {
        Intent intent = new Intent(activity, config.i());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /** Closes the app. */
    public static void b(Activity activity, CaocConfig config) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
