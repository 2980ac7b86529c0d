/*
 * On a boot-completed broadcast, this receiver checks two stored boolean flags. Only when both are
 * true does it start InfinityDisplayService with a start-foreground action and post a
 * notification. It then writes "main" back as true. Crash-screen configuration is applied first,
 * on every broadcast this receiver gets.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.a.z;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class BootComplete extends BroadcastReceiver{

NotificationManager notificationManager;



    @Override
    public void onReceive(Context context, Intent intent) {

        // This runs before the action check, so CrashHelperActivity is handed to the
        // CustomActivityOnCrash config builder for any broadcast, not only boot.
        CaocConfig.Builder.create().a(CrashHelperActivity.class).b();

        // The constant is on the left, so a null action just fails the comparison instead of
        // throwing.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Both flags default to false, so when neither key has been stored yet (for example on
            // a first boot after install) nothing is started.
            boolean isOnboot = prefs.getBoolean("onboot", false);
            boolean main = prefs.getBoolean("main", false);
            if (isOnboot&&main) {

                Intent serviceIntent = new Intent(context, InfinityDisplayService.class);
                serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                context.startService(serviceIntent);

                z.b mBuilder =
                        new z.b(context, "Infinity Display")
                                .a(R.mipmap.ic_launcher)
                                .a(context.getString(R.string.app_name))
                                .b(context.getString(R.string.onboot))
        .b(true);


               notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
               // The id is fixed at 0, so a later notify with id 0 from this app replaces this
               // notification rather than adding another.
               notificationManager.notify(0, mBuilder.a());

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("main", true);
                editor.apply();

            }

        }catch (Exception e){
            // Any failure while reading preferences, starting the service or notifying is printed
            // and swallowed, so onReceive still returns normally.
            e.printStackTrace();}

    }}
}
