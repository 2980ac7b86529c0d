// Stand-in for the crash-screen library's configuration: which activity shows a crash and which
// one a restart opens. Applying it installs the app's uncaught-exception handler.
package cat.ereza.customactivityoncrash.config;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

import java.io.Serializable;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

public class CaocConfig implements Serializable {
    private boolean showRestartButton = true;
    private Class<? extends Activity> errorActivityClass;
    private Class<? extends Activity> restartActivityClass;

    /** Whether the error screen offers a restart. */
    public boolean d() {
        return showRestartButton;
    }

    /** The activity a restart opens. */
    public Class<? extends Activity> i() {
        return restartActivityClass;
    }

    public Class<? extends Activity> getErrorActivityClass() {
        return errorActivityClass;
    }

    public static class Builder {
        private final CaocConfig config = new CaocConfig();

        public static Builder create() {
            return new Builder();
        }

        /** The activity that shows a crash. */
        public Builder a(Class<? extends Activity> errorActivity) {
            config.errorActivityClass = errorActivity;
            return this;
        }

        /**
         * Applies the configuration: the restart activity is the launcher activity unless one was
         * set, and the app's uncaught exceptions now open the error activity.
         */
        @SuppressWarnings("unchecked")
        public void b() {
            Application app = ActivityThread.currentApplication();
            if (config.restartActivityClass == null) {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch != null) {
                    try {
                        config.restartActivityClass = (Class<? extends Activity>)
                                Class.forName(launch.getComponent().getClassName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            CustomActivityOnCrash.install(app, config);
        }
    }
}
