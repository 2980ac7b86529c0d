/*
 * Covers the settings screen: theme, the picked and wallpaper-derived glow colour, the style
 * button, reset, the menu, the about entries and the rate prompt. Tests work on MainActivity
 * through Screens, then read the default preferences, the "apprater" preferences and the
 * activities or services the screen started. Several actions restart the screen by finishing it
 * and starting its own intent, which assertRestarted checks. MainActivity.styleIndex is static, so
 * tests that depend on it set it first.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.START;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.app;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.launchMain;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.prefs;
import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final int RED = 0xFFFF0000;
    private static final int GREY = 0xFF808080;

    private static boolean enabled(MainActivity main, String key) {
        // Whether the preference with this key can be used; the wallpaper-colour switch enables
        // "intel" and disables "colorpicker".
        return ((PreferenceFragment) main.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key).isEnabled();
    }

    /** What the activity started, seen through a chooser. */
    private static Intent chosen(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails unless the next started activity is a chooser, then returns the intent it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertRestarted(MainActivity main) {
        assertTrue(main.isFinishing());
        // The activity restarts itself by finishing and starting its own launch intent.
        assertEquals(main.getIntent(), shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensDarkSettingsWithMenuAndNoUpArrow() throws Exception {
        MainActivity main = launchMain();
        // Without a stored "theme" value the dark theme is used; storing false gives the light one
        // on the next launch.
        assertEquals(R.style.AppTheme_Dark, main.getThemeResId());
        assertNotNull(Screens.find(main, "Glow size"));
        assertEquals(0, main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertEquals("Rate", menu.findItem(R.id.rate).getTitle().toString());
        assertEquals("More apps", menu.findItem(R.id.market).getTitle().toString());

        prefs().edit().putBoolean("theme", false).commit();
        assertEquals(R.style.AppTheme, launchMain().getThemeResId());
    }

    @Test
    public void themeSwitchRestartsInOtherTheme() throws Exception {
        MainActivity main = launchMain();
        tap(main, "theme");
        assertFalse(prefs().getBoolean("theme", true));
        assertRestarted(main);
        assertEquals(R.style.AppTheme, launchMain().getThemeResId());
    }

    @Test
    public void pickedColourIsStoredAndTintsRestartedGlow() throws Exception {
        prefs().edit().putBoolean("main", true).commit();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = launchMain();
        // Clears the START sent on launch, since "main" is on, so the next started service is the
        // one the colour change causes.
        shadowOf(app()).clearStartedServices();

        tap(main, "colorpicker");
        Screens.choose(1);
        // Picking item 1 stores 0xFFF44336 and restarts the running service, whose second stop
        // then has the same rgb at alpha 150.
        assertEquals(0xFFF44336, prefs().getInt("colorpicker", 0));
        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(START, start.getAction());
        Robolectric.buildService(InfinityDisplayService.class, start).create();
        GradientDrawable glow = (GradientDrawable) Screens.overlays().get(0).getBackground();
        assertEquals(Color.argb(150, 0xF4, 0x43, 0x36), glow.getColors()[1]);
    }

    @Test
    public void wallpaperColourSwitchAndStyleButton() throws Exception {
        // styleIndex is static, so it is reset here to start the cycle from a known value.
        MainActivity.styleIndex = 1;
        Screens.setWallpaper(RED, GREY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With style 1 and a red-then-grey wallpaper, launching stores red as the wallpaper
        // colour, and "intel" stays disabled while the wallpaper-colour switch is off.
        assertEquals(RED, prefs().getInt("intellicolourval", 0));
        assertFalse(enabled(main, "intel"));

        tap(main, "intellicolour");
        assertTrue(enabled(main, "intel"));
        assertFalse(enabled(main, "colorpicker"));

        tap(main, "intel");
        // Tapping "intel" moves the style from 1 to 2, saves it under "value" and restarts; the
        // restarted screen then stores grey.
        assertEquals(2, prefs().getInt("value", 0));
        assertRestarted(main);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(GREY, prefs().getInt("intellicolourval", 0));
    }

    /** Each style takes its swatch, or the next present one; past the last nothing changes. */
    @Test
    public void styleFallsThroughToNextPresentSwatch() throws Exception {
        MainActivity main = launchMain();
        Screens.setWallpaper(RED, GREY);
        // Value 7 is written before each call as a marker: with a two-stripe wallpaper, style 1
        // stores red, styles 2 to 4 store grey, and styles 5 to 7 leave the marker.
        int[] stored = {RED, GREY, GREY, GREY, 7, 7, 7};
        for (int style = 1; style <= 7; style++) {
            prefs().edit().putInt("value", style).putInt("intellicolourval", 7).commit();
            main.applyIntelliColour();
            assertEquals("style " + style, stored[style - 1], prefs().getInt("intellicolourval", 0));
        }
    }

    /** A live wallpaper with no thumbnail, or one that is no bitmap, opens and keeps the colour. */
    @Test
    @Config(shadows = ShadowWallpaperManager.LiveWallpaper.class)
    public void liveWallpaperWithoutBitmapThumbnailKeepsColour() throws Exception {
        prefs().edit().putInt("intellicolourval", 7).commit();
        // The shadow reports a live wallpaper; the static is reset in finally so later tests see a
        // plain bitmap wallpaper again.
        ShadowWallpaperManager.live = new WallpaperInfo(app(), new ResolveInfo());
        try {
            for (Drawable thumbnail : new Drawable[] {null, new ColorDrawable(RED)}) {
                ShadowWallpaperManager.LiveWallpaper.thumbnail = thumbnail;
                Robolectric.buildActivity(MainActivity.class).setup();
                assertEquals(7, prefs().getInt("intellicolourval", 0));
            }
        } finally {
            ShadowWallpaperManager.live = null;
        }
    }

    @Test
    public void styleButtonCyclesTwoToSix() throws Exception {
        MainActivity.styleIndex = 1;
        prefs().edit().putBoolean("intellicolour", true).commit();
        MainActivity main = launchMain();
        // Starting from style 1, each tap saves the next value up to 6, and the tap after 6 wraps
        // back to 2.
        int[] saved = {2, 3, 4, 5, 6, 2};
        for (int value : saved) {
            tap(main, "intel");
            assertEquals(value, prefs().getInt("value", 0));
        }
    }

    @Test
    public void resetWritesDefaultsStopsServiceAndRestarts() throws Exception {
        prefs().edit().putBoolean("main", true).putBoolean("theme", false).putBoolean("onboot", true)
                .putInt("colorpicker", RED).putString("infinitysize", "1").putBoolean("rcorner", false)
                .putBoolean("lowbattery", true).putBoolean("intellicolour", true).commit();
        MainActivity main = launchMain();
        tap(main, "reset");
        assertNotNull(Screens.find(main, main.getString(R.string.reset)));
        // The Yes button of the confirmation dialog that shows the reset text writes the defaults
        // checked below, stops the glow service and restarts the screen.
        Screens.click(main, "Yes");

        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("main", true));
        assertTrue(p.getBoolean("theme", false));
        assertFalse(p.getBoolean("onboot", true));
        assertEquals(-5987421, p.getInt("colorpicker", 0));
        assertEquals("3", p.getString("infinitysize", null));
        assertTrue(p.getBoolean("rcorner", false));
        assertFalse(p.getBoolean("lowbattery", true));
        assertFalse(p.getBoolean("intellicolour", true));
        assertEquals(InfinityDisplayService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertRestarted(main);
    }

    @Test
    public void menuSharesAndOpensMarket() throws Exception {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = chosen(main);
        assertEquals(main.getString(R.string.a_ttitle), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Share opens a chooser whose subject and text come from the a_ttitle and share strings.
        assertEquals(main.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.rate);
        // Rate opens the store page for this package; More apps opens a store search by publisher.
        assertEquals("market://details?id=inc.trilokia.infinitydisplay.activedisplay.pro",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.market);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void aboutPreferences() throws Exception {
        MainActivity main = launchMain();
        tap(main, "feedback");
        String body = chosen(main).getStringExtra(Intent.EXTRA_TEXT);
        // The feedback mail goes through a chooser, and its body carries the app version and
        // device model lines.
        assertTrue(body.contains("App Version: 1.0"));
        assertTrue(body.contains("Device Model: "));

        tap(main, "hidenotify");
        // Continue in the dialog that hidenotify opens leads to this package's details screen in
        // the system settings.
        Screens.click(main, "Continue");
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:inc.trilokia.infinitydisplay.activedisplay.pro", info.getDataString());

        tap(main, "license");
        AlertDialog license = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(license.isShowing());
        // The license dialog can be cancelled; the eula dialog cannot.
        assertTrue(shadowOf(license).isCancelable());
        tap(main, "eula");
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        assertFalse(shadowOf(eula).isCancelable());

        // First is cleared beforehand so the check after the tap proves the intro entry sets it
        // back to true before it opens WelcomeActivity and finishes.
        new IntroState(main).setFirst(false);
        tap(main, "intro");
        assertTrue(new IntroState(main).isFirst());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptOnThirdLaunchAfterThreeDays() throws Exception {
        SharedPreferences rater = app().getSharedPreferences("apprater", 0);
        // Two earlier launches and a first launch three days ago, 3 times 86,400,000 ms, make this
        // launch the third, so the prompt shows and the count is reset to 0.
        rater.edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 86_400_000L).commit();
        MainActivity main = launchMain();
        assertEquals(0, rater.getLong("launch_count", -1));
        Screens.click(main, "Rate it   :-)");
        assertEquals("market://details?id=inc.trilokia.infinitydisplay.activedisplay.pro",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Choosing to rate sets "dontshowagain", after which a further launch leaves the count at
        // 0.
        assertTrue(rater.getBoolean("dontshowagain", false));
        launchMain();
        assertEquals(0, rater.getLong("launch_count", -1));
    }

    /** Launches are counted from the first; before 3 days or 3 launches no prompt shows. */
    @Test
    public void rateLaunchCounting() throws Exception {
        SharedPreferences rater = app().getSharedPreferences("apprater", 0);
        launchMain();
        long first = rater.getLong("date_firstlaunch", 0);
        assertTrue(first > 0);
        launchMain();
        MainActivity third = launchMain();
        assertEquals(3, rater.getLong("launch_count", 0));
        // The first-launch time is written once and kept; three launches on the same day count to
        // 3 but show no prompt, since three days have not passed.
        assertEquals(first, rater.getLong("date_firstlaunch", 0));
        assertNull(Screens.find(third, "Rate it   :-)"));
    }
}
