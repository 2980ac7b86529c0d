/*
 * Runs as a foreground service from onCreate, posting notification 777 with the app name and a
 * running label. Tapping the notification reopens MainActivity in a new, cleared task. Its pause
 * action sends the "pasrem" action to InfinityDisplayService. Binding is refused by throwing.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.a.z;

public class StickyService extends Service {
    /**
     * A fixed ID means each start replaces the same notification instead of stacking new ones.
     */
    static final int NOTIFY_ID = 777;
    public StickyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Create notification default intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("inc.trilokia.infinitydisplay.action.main");
        // CLEAR_TASK with NEW_TASK drops any existing MainActivity task, so a tap always starts
        // from a fresh MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Intent pauseIntent = new Intent(this, InfinityDisplayService.class);
        pauseIntent.setAction("inc.trilokia.infinitydisplay.action.pasrem");
        // Both PendingIntents use request code 0, but they do not collide because one targets an
        // activity and the other a service, with different actions.
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
        // Large icon for the notification.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notif_icon);
        final String CHANNEL_ID = "M_CH_ID";
        startForeground(NOTIFY_ID,
                new z.b(this,CHANNEL_ID)
                        .a(getString(R.string.app_name))
                        .b(getString(R.string.run))
                        .a(R.mipmap.ic_launcher)
                        .a(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .a(pendingIntent)
                        .a(true)
                        .a(android.R.drawable.ic_media_pause, getString(R.string.pau), pausePendingIntent)
                        .a());
    }
}
