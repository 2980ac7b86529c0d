/*
 * Helpers that act as a user on the settings screen and read back the app's state in Robolectric:
 * the application, default preferences, the main looper, the wallpaper, preference taps,
 * list-dialog choices, text lookup and overlay windows. Every action helper ends with idle so work
 * the app posts to the main looper, such as dialogs and service starts, has run before a test
 * asserts.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What a user does on the app's screens, and what the tests read back. */
final class Screens {
    /**
     * Action the app puts on every intent that starts the glow service; tests compare started
     * intents against it.
     */
    static final String START = "inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground";

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A wallpaper of equal vertical stripes in these colours. */
    static void setWallpaper(int... colours) throws IOException {
        // Each colour fills a stripe four pixels wide across all 8 rows; for two colours the
        // bitmap is 8 by 8, columns 0 to 3 hold the first and columns 4 to 7 the second.
        Bitmap wallpaper = Bitmap.createBitmap(colours.length * 4, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < wallpaper.getWidth(); x++) {
            for (int y = 0; y < 8; y++) {
                wallpaper.setPixel(x, y, colours[x / 4]);
            }
        }
        WallpaperManager.getInstance(app()).setBitmap(wallpaper);
    }

    static MainActivity launchMain() throws IOException {
        // A one-colour wallpaper is installed before each launch so the settings screen has a
        // bitmap wallpaper to read a colour from.
        setWallpaper(0xFF2196F3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the activity posted during setup, such as the permission or rate dialogs,
        // before it is handed back.
        idle();
        return main;
    }

    /** Taps the preference of that key on the settings screen. */
    static void tap(Activity activity, String key) {
        // The settings fragment is looked up in the activity's content view; a missing key or
        // fragment fails the test with an exception.
        PreferenceFragment settings =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle();
    }

    /** Picks the item at that index in the open list dialog. */
    static void choose(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** The shown view with exactly this text, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given string, and null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        // Clicks the first view with exactly this text, then runs the work the click posted.
        find(activity, text).performClick();
        idle();
    }

    /** The overlay windows the WindowManager holds. */
    static List<View> overlays() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        // Only views added with TYPE_SYSTEM_OVERLAY are kept, which leaves out the activity and
        // dialog windows the shadow also holds.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }
}
