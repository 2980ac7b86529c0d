/*
 * Drives the boot-completed and low-battery receivers through real broadcasts and checks their
 * effects on the glow service, the "main" flag and notification 0. Each receiver acts only when
 * its own preference is on and its own action arrives; boot also needs "main" on. The settings
 * test shows the tip that appears when either option is switched on.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.START;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.app;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private static Notification notice() {
        // Reads the notification posted with id 0, or null when none was posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static void broadcast(String action) {
        // idle runs the main looper so the receivers matching the broadcast handle it before the
        // test checks anything.
        app().sendBroadcast(new Intent(action));
        Screens.idle();
    }

    @Test
    public void bootStartsGlowWhenOnBootAndMainAreOn() {
        prefs().edit().putBoolean("onboot", true).putBoolean("main", true).commit();
        // With "onboot" and "main" both on, boot starts the glow service with the START action and
        // posts the onboot text.
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(InfinityDisplayService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());
        assertEquals(app().getString(R.string.onboot), notice().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootDoesNothingWithOnBootOff() {
        prefs().edit().putBoolean("onboot", false).putBoolean("main", true).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(notice());
    }

    @Test
    public void switchingOnBootOrLowBatteryShowsTip() throws Exception {
        String tip = app().getString(R.string.autotip);
        for (String key : new String[]{"onboot", "lowbattery"}) {
            MainActivity main = Screens.launchMain();
            Screens.tap(main, key);
            assertTrue(prefs().getBoolean(key, false));
            assertNotNull(Screens.find(main, tip));
        }
    }

    @Test
    public void lowBatteryStopsGlowAndClearsMain() {
        prefs().edit().putBoolean("lowbattery", true).putBoolean("main", true).commit();
        // Low battery stops the glow service, posts the lowbat text and writes "main" as false so
        // later launches do not restart the glow.
        broadcast(Intent.ACTION_BATTERY_LOW);

        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(app().getString(R.string.lowbat), notice().extras.getString(Notification.EXTRA_TEXT));
        assertFalse(prefs().getBoolean("main", true));
    }

    @Test
    public void lowBatteryDoesNothingWithOptionOff() {
        prefs().edit().putBoolean("lowbattery", false).putBoolean("main", true).commit();
        // With the option off, neither the service nor the "main" flag is touched.
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertNull(shadowOf(app()).getNextStoppedService());
        assertTrue(prefs().getBoolean("main", false));
    }

    @Test
    public void otherActionsAreIgnored() {
        prefs().edit().putBoolean("onboot", true).putBoolean("lowbattery", true).putBoolean("main", true).commit();
        // Each receiver is called directly with the other's action to show that it checks the
        // action itself and not only its manifest filter.
        new BootComplete().onReceive(app(), new Intent(Intent.ACTION_BATTERY_LOW));
        new LowBattery().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(app()).getNextStoppedService());
        assertNull(notice());
        assertTrue(prefs().getBoolean("main", false));
    }
}
