/*
 * Reacts to the system low-battery broadcast: when both the "lowbattery" and "main" preferences
 * are on, it stops InfinityDisplayService, posts a notification and switches "main" off.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.a.z;

public class LowBattery extends BroadcastReceiver {

    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Route uncaught crashes to CrashHelperActivity
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create().a(CrashHelperActivity.class).b();

        // equalsIgnoreCase returns false for a null action, so broadcasts without an action are
        // ignored like any other.
        if (Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(intent.getAction())) {
            try {
                SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean mLowBattery = mainPrefs.getBoolean("lowbattery", false);
                boolean mainOpt = mainPrefs.getBoolean("main", false);

                // Both flags default to false, so nothing happens until the user has saved both as
                // true.
                if (mLowBattery && mainOpt) {
                    Intent serviceIntent = new Intent(context, InfinityDisplayService.class);
                    context.stopService(serviceIntent);

                    z.b builder =
                            new z.b(context, "Infinity Display")
                                    .a(R.mipmap.ic_launcher)
                                    .a(context.getString(R.string.app_name))
                                    .b(context.getString(R.string.lowbat))
                                    .b(true);

                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id of 0 means repeated low-battery events replace the one
                    // notification instead of stacking.
                    notificationManager.notify(0, builder.a());

                    SharedPreferences.Editor editor = mainPrefs.edit();
                    // With "main" cleared, MainActivity.onCreate no longer starts the service on
                    // the next launch, and the main switch shows off.
                    editor.putBoolean("main", false);
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
