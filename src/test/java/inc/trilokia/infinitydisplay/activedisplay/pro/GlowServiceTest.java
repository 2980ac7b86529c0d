/*
 * Checks the glow overlay service from the settings switch through to its windows, notifications
 * and restarts. switchOn grants the overlay permission, taps the "main" switch and runs the START
 * intent that produces; the service then adds two TYPE_SYSTEM_OVERLAY windows, a GradientDrawable
 * glow and a FrameLayout, posts a foreground notification with a Pause action, and starts
 * StickyService. Started and stopped services queue in the application shadow, so tests pop them
 * in order with nextService, and a START or sticky start they don't care about must be read off
 * before the one they check. The last two tests build the service without any start command to
 * read the gradient it makes in onCreate.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.START;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.app;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.idle;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.overlays;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class GlowServiceTest {
    /**
     * Action of the pause intent carried by both foreground notifications; sending it to the
     * service toggles the overlays.
     */
    private static final String PAUSE = "inc.trilokia.infinitydisplay.action.pasrem";

    private static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    /** Runs the service for the start intent the app sent, as the system would. */
    private static ServiceController<InfinityDisplayService> run(Intent start) {
        assertEquals(InfinityDisplayService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());
        return Robolectric.buildService(InfinityDisplayService.class, start).create().startCommand(0, 1);
    }

    /**
     * Returns the background of the first overlay that has a GradientDrawable, and fails the test
     * when no such window exists.
     */
    private static GradientDrawable glow() {
        for (View view : overlays()) {
            if (view.getBackground() instanceof GradientDrawable) {
                return (GradientDrawable) view.getBackground();
            }
        }
        throw new AssertionError("no glow window");
    }

    private static Notification.Action action(InfinityDisplayService service) {
        return shadowOf(service).getLastForegroundNotification().actions[0];
    }

    /** Glow running from the settings switch, with overlay permission held. */
    private static ServiceController<InfinityDisplayService> switchOn() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Screens.launchMain();
        Screens.tap(main, "main");
        return run(nextService());
    }

    @Test
    public void switchOnShowsGlowCornersAndNotifications() throws Exception {
        InfinityDisplayService service = switchOn().get();

        // The START intent was consumed inside switchOn, so the next started service read below is
        // StickyService.
        assertTrue(prefs().getBoolean("main", false));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Infinity Display Pro", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Infinity display is running", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause", action(service).title.toString());
        assertEquals(2, overlays().size());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, glow().getOrientation());
        assertTrue(overlays().get(1) instanceof FrameLayout);

        // StickyService is started after the glow service itself; its own foreground notification
        // carries the same Pause action.
        Intent sticky = nextService();
        assertEquals(StickyService.class.getName(), sticky.getComponent().getClassName());
        StickyService stickyService = Robolectric.buildService(StickyService.class, sticky).create().get();
        Notification stickyNote = shadowOf(stickyService).getLastForegroundNotification();
        assertEquals("Pause", stickyNote.actions[0].title.toString());
        assertEquals(PAUSE, shadowOf(stickyNote.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void switchOnWithoutPermissionAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Screens.launchMain();
        Screens.tap(main, "main");

        // Without the permission a dialog with the pem text shows, and its Enable button opens the
        // overlay permission screen for this package only.
        assertNotNull(Screens.find(main, main.getString(R.string.pem)));
        Screens.click(main, "Enable");
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:inc.trilokia.infinitydisplay.activedisplay.pro", request.getDataString());
        // The switch stays off and no service start is queued while the permission is missing.
        assertFalse(prefs().getBoolean("main", false));
        assertEquals(null, nextService());
    }

    @Test
    public void switchOffStopsServicesAndRemovesOverlays() throws Exception {
        ServiceController<InfinityDisplayService> glow = switchOn();
        // Discards the StickyService start so the START sent by the relaunched settings screen is
        // next in the queue.
        nextService();
        MainActivity main = Screens.launchMain();
        assertEquals(START, nextService().getAction());
        Screens.tap(main, "main");

        // Switching off stops the glow service first and StickyService second, in that order in
        // the stopped queue.
        assertFalse(prefs().getBoolean("main", true));
        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(StickyService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Only destroying the service removes its windows and unregisters the configuration-change
        // receiver it used for rotation.
        glow.destroy();
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)).isEmpty());
    }

    @Test
    public void pauseActionTogglesOverlays() throws Exception {
        ServiceController<InfinityDisplayService> glow = switchOn();
        Intent pause = shadowOf(action(glow.get()).actionIntent).getSavedIntent();
        assertEquals(PAUSE, pause.getAction());

        // Start ids 2 and 3 mimic the system delivering later commands to the already running
        // service.
        glow.withIntent(pause).startCommand(0, 2);
        assertEquals(0, overlays().size());
        assertEquals("Resume", action(glow.get()).title.toString());
        // While paused the notification action turns into Resume with the play icon, and a second
        // pause intent adds both windows back.
        assertEquals(android.R.drawable.ic_media_play, action(glow.get()).icon);

        glow.withIntent(pause).startCommand(0, 3);
        assertEquals(2, overlays().size());
        assertEquals("Pause", action(glow.get()).title.toString());
    }

    @Test
    public void rotationRebuildsOverlayUnlessPaused() throws Exception {
        ServiceController<InfinityDisplayService> glow = switchOn();
        // Changing the qualifiers to landscape and broadcasting ACTION_CONFIGURATION_CHANGED
        // triggers the service's rebuild, and idle lets the receiver run.
        RuntimeEnvironment.setQualifiers("+land");
        app().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();

        assertEquals(2, overlays().size());
        // In landscape the band runs TOP_BOTTOM and the rebuilt overlayView is exactly as wide as
        // the display.
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, glow().getOrientation());
        View window = glow.get().overlayView;
        assertEquals(app().getResources().getDisplayMetrics().widthPixels, window.getLayoutParams().width);

        // After pausing, rotating back to portrait must not re-add the windows the pause removed.
        glow.withIntent(new Intent(app(), InfinityDisplayService.class).setAction(PAUSE)).startCommand(0, 2);
        RuntimeEnvironment.setQualifiers("+port");
        app().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        assertEquals(0, overlays().size());
    }

    @Test
    public void relaunchWithGlowOnStartsServiceOrAsksPermission() throws Exception {
        // With "main" already on, opening settings alone restarts the glow when the permission is
        // held, and shows the permission dialog when it is not.
        prefs().edit().putBoolean("main", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        Screens.launchMain();
        assertEquals(START, nextService().getAction());

        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Screens.launchMain();
        assertEquals(null, nextService());
        assertNotNull(Screens.find(main, main.getString(R.string.pem)));
    }

    @Test
    public void sizeAndCornerChangesRestartRunningService() throws Exception {
        // destroy removes this run's windows; the two nextService calls then drop the
        // StickyService start and the START sent by the relaunched settings screen.
        switchOn().destroy();
        nextService();
        MainActivity main = Screens.launchMain();
        nextService();

        Screens.tap(main, "infinitysize");
        // Choosing the first list item stores size "1", stops the running service and starts it
        // again, and the new glow has 66 gradient stops.
        Screens.choose(0);
        assertEquals("1", prefs().getString("infinitysize", null));
        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        ServiceController<InfinityDisplayService> small = run(nextService());
        assertEquals(66, glow().getColors().length);
        small.destroy();
        // Drops the StickyService start issued by the restarted service, so the next queued start
        // is the one the corner switch causes.
        nextService();

        Screens.tap(main, "rcorner");
        assertFalse(prefs().getBoolean("rcorner", true));
        run(nextService());
        // With "rcorner" cleared only the glow window is added, one instead of two.
        assertEquals(1, overlays().size());
    }

    @Test
    public void taskRemovedSchedulesRestartAndSticky() throws Exception {
        InfinityDisplayService service = switchOn().get();
        nextService();
        // Removing the task queues an ELAPSED_REALTIME alarm 1000 ms ahead that targets
        // InfinityDisplayService, plus a new StickyService start.
        service.onTaskRemoved(new Intent());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The exact trigger time holds only because the clock does not move between the
        // onTaskRemoved call and this check.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(StickyService.class.getName(), nextService().getComponent().getClassName());
    }

    /** The band of each size: the count of stops, and the axis by orientation. */
    @Test
    public void gradientStopsFollowSizeAndOrientation() {
        String[] sizes = {"1", "2", "3", "4"};
        int[] stops = {66, 58, 52, 50};
        for (String orientation : new String[]{"port", "land"}) {
            RuntimeEnvironment.setQualifiers("+" + orientation);
            for (int i = 0; i < sizes.length; i++) {
                prefs().edit().putString("infinitysize", sizes[i]).commit();
                // Only create runs, so the glow is built in onCreate; destroying each instance
                // keeps its window from being found by glow in the next round.
                ServiceController<InfinityDisplayService> glow =
                        Robolectric.buildService(InfinityDisplayService.class).create();
                // Sizes "1" to "4" give 66, 58, 52 and 50 stops in both orientations; only the
                // axis depends on orientation.
                assertEquals(stops[i], glow().getColors().length);
                assertEquals(orientation.equals("land") ? GradientDrawable.Orientation.TOP_BOTTOM
                        : GradientDrawable.Orientation.LEFT_RIGHT, glow().getOrientation());
                glow.destroy();
            }
        }
    }

    /** Which stored colour tints the band, and how its hex digits become channels. */
    @Test
    public void gradientColourComesFromPickerOrWallpaper() {
        // Each row sets the intellicolour flag, the picker colour and the wallpaper colour, then
        // names the rgb the second stop must have.
        int[][] cases = {
                // intellicolour off, picker colour, wallpaper colour, expected rgb
                {0, 0xFF336699, 0xFF00FF00, 0x336699},
                {1, 0xFF336699, 0xFF00FF00, 0x00FF00},
                {0, 0x0A336699, 0, 0x336699},
                {0, 0x00F00080, 0, 0xF00080},
                {0, 0x00001F40, 0, 0x001F40},
                {0, 0x0000007F, 0, 0x00007F},
        };
        for (int[] c : cases) {
            prefs().edit().putBoolean("intellicolour", c[0] == 1).putInt("colorpicker", c[1])
                    .putInt("intellicolourval", c[2]).commit();
            ServiceController<InfinityDisplayService> glow =
                    Robolectric.buildService(InfinityDisplayService.class).create();
            int[] colors = glow().getColors();
            // The first stop is always black at alpha 160, and the second is the chosen rgb at
            // alpha 0x96, which is 150.
            assertEquals(Color.argb(160, 0, 0, 0), colors[0]);
            // The expected rgb is the low 24 bits of the chosen colour: for 0x0A336699 the 0x0A
            // byte is dropped, giving 0x336699, and 0x0000007F keeps only 0x7F in the blue
            // channel.
            assertEquals(0x96000000 | c[3], colors[1]);
            glow.destroy();
        }
    }
}
