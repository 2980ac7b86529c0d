/*
 * Runs a started service that keeps a full-screen, non-touchable system overlay on the display.
 * The overlay's background is a colour gradient that is strongest at the two long edges and fully
 * transparent in the middle. onCreate reads the corner preference, builds the overlay through
 * addOverlayView and registers configReceiver, which tears the overlay down and rebuilds it with
 * fresh screen metrics after each configuration change. addOverlayView measures the display,
 * creates the view and its layout params, colours it through applyGradientBackground, attaches it,
 * and starts a separate OverlayView when rounded corners are on. onStartCommand handles
 * notification actions that pause or resume the overlay through the paused and overlayRemoved
 * flags, which the receiver also reads; onDestroy detaches everything and onTaskRemoved schedules
 * a restart.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.a.z;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class InfinityDisplayService extends Service {

    /**
     * Static, so every instance shares the size last measured by updateScreenMetrics; the two
     * values swap after a rotation because the real metrics follow the current orientation. If
     * measuring throws they keep their previous values, which are zero before the first measure.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * Colour chosen from preferences on each applyGradientBackground call; only its red, green and
     * blue parts reach the gradient, and its alpha is dropped because every stop supplies its own.
     */
    int gradientColor;
    /**
     * Built by addOverlayView only while this is null, and set back to null right after each
     * removeView, so null means the next add will make a fresh view with current dimensions.
     */
    View overlayView;
    /**
     * This class assigns it only in onCreate, and every start and stop of the OverlayView is
     * guarded by it, so starts and stops stay paired while the service runs.
     */
    Boolean roundCorners;
    AlarmManager alarmManager;
    /**
     * Created together with overlayView and reused for every addView of that view, so it keeps the
     * width and height measured when the view was built.
     */
    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    DisplayMetrics displayMetrics;
    /**
     * Only created when roundCorners is true; stopOverlay drops it after asking it to remove
     * itself.
     */
    private OverlayView overlay;
    /**
     * Set by the pasrem action and cleared on resume; while it is true, configReceiver skips
     * rebuilding, so a rotation does not bring a paused overlay back.
     */
    boolean paused = false;
    /**
     * Tells the two pasrem taps apart: false means the next tap pauses, true means it resumes. It
     * becomes true only when a view was actually detached.
     */
    boolean overlayRemoved = false;

    /**
     * The instance is kept in overlay so that stopOverlay can later remove it.
     */
    private void startOverlay(){
        overlay = new OverlayView(this);
    }
    /**
     * Expects overlay to hold the instance made by startOverlay; it asks that instance to remove
     * itself and clears the field so the next startOverlay begins fresh.
     */
    private void stopOverlay(){
        overlay.removeOverlay();
        overlay = null;
    }

    /**
     * Returning null means a bind request receives no interface; the service is driven only
     * through started intents handled in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * StickyService is started first and outside the try, so it still starts when the overlay
     * setup below throws.
     */
    @Override
    public void onCreate() {
        // Sticky Service
        startService(new Intent(this, StickyService.class));

        // The window manager must be stored before addOverlayView runs, since updateScreenMetrics
        // and addView both use the field. The receiver is registered last, after the first overlay
        // is attached.
        try {
            // Load preferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Because it is read only here, a changed preference affects the rounded corners only
            // once the service is created again.
            roundCorners = sp.getBoolean("rcorner", true);

            // Get the window manager
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // Create the overlay view
            addOverlayView();

            // Register the receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // Unregistered in onDestroy. ACTION_CONFIGURATION_CHANGED is delivered for any
            // configuration change, not only rotation, so each change triggers a rebuild.
            registerReceiver(configReceiver, intentFilter);
        }
        catch (Exception e) {
            // Failures are only printed; the service keeps running with whatever setup was
            // reached, possibly without an overlay.
            e.printStackTrace();
        }
        super.onCreate();

        // Crash handler
        CaocConfig.Builder.create()
                .a(CrashHelperActivity.class)
                .b();

        super.onCreate();
    }

    /**
     * On each configuration change, unless paused, this detaches the old view, which was sized for
     * the previous orientation, and lets addOverlayView measure again and build a new one.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handle orientation changes.
            try {
                // While paused, the view is already detached and stays so; resuming later builds a
                // new view using the metrics current at that time.
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction()) && !paused) {

                    // Check if the overlay is already added.
                    if (overlayView != null) {

                        // Remove the current view as its dimensions
                        // are specific to the old orientation.
                        WindowManager removeViewWindowManager =
                                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        removeViewWindowManager.removeView(overlayView);
                        // Clearing the field makes addOverlayView create new layout params and a
                        // new gradient instead of reattaching the old view with its old size.
                        overlayView = null;

                        // An OverlayView exists only when roundCorners is on, so it is stopped
                        // under the same condition; addOverlayView starts a new one just below.
                        if (roundCorners) {
                            stopOverlay();
                        }
                    }

                    // Add the overlay view
                    addOverlayView();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Measures first, so a new view gets the current size. When overlayView is already set, the
     * existing view and params are used as they are. A caller that wants new dimensions must
     * therefore detach the view and null the field first, as configReceiver and the resume branch
     * do.
     */
    private void addOverlayView() {


        try {
            updateScreenMetrics();

            // Make the overlay based on screen dimensions.
            if (overlayView == null) {
                // Declare the overlay view
                overlayView = new View(getApplicationContext());
                // Width and height are the full real display size for the current orientation. The
                // layout flags let the window extend over system decor to the screen edges.
                // NOT_TOUCHABLE and NOT_FOCUSABLE pass every touch and key event through to the
                // windows below, and TRANSPARENT lets the gradient's alpha show.
                layoutParams = new WindowManager.LayoutParams(screenWidth,
                        screenHeight,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
                // Anchors the window at the top-start corner, so at full-screen size it covers the
                // whole display from the origin.
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                // Apply gradient to the view
                applyGradientBackground();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Kept separate from the build step. startOverlay shares this block with addView, so the
        // OverlayView starts only when addView returns without throwing.
        try {
            // Add the overlay to the window.
            windowManager.addView(overlayView, layoutParams);

            // Start Edge Overlay
            if (roundCorners)
                startOverlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateScreenMetrics() {
        // Get the display size
        try {
            // A new DisplayMetrics is filled on each call, so the values always come from the
            // display's current state.
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            // Get metrics of the device
            Display screen = windowManager.getDefaultDisplay();
            // On API 17 and above, getRealMetrics reports the whole panel, including areas taken
            // by system bars; earlier versions fall back to getMetrics, which reports the area
            // available to apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                screen.getRealMetrics(displayMetrics);
            } else {
                screen.getMetrics(displayMetrics);
            }

            // Copy dimensions
            screenHeight = displayMetrics.heightPixels;
            // These static fields carry the measured size to addOverlayView.
            screenWidth = displayMetrics.widthPixels;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The size preference decides how many transparent stops sit in the middle, and the
     * orientation decides the gradient axis. GradientDrawable spaces its colour stops evenly, so
     * more zero stops give a narrower coloured band at each edge.
     */
    void applyGradientBackground() {
        try {
            // Load preferences and set colour
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

            // Variables to hold colour
            int red = 0;
            int green = 0;
            int blue = 0;

            // Defaults to "3", which is the Large case in the switch below.
            String infinitysize = sp.getString("infinitysize", "3");
            // The intellicolour value is used unless that preference is switched off, in which
            // case the colour picker value replaces it; both reads share the same default.
            gradientColor = sp.getInt("intellicolourval", -5987421);
            if (!sp.getBoolean("intellicolour", true)) {
                gradientColor = sp.getInt("colorpicker", -5987421);
            }

            // Get hex representation of the colour
            String hexColor = Integer.toHexString(gradientColor);

            // Split the hex colour into its red, green and blue components.
            try {
                if (hexColor.startsWith("#"))
                    hexColor = hexColor.substring(1);
                if (hexColor.length() == 0) {
                    // No components, keep black
                }
                else if (hexColor.length() <= 2) {
                    // One or two digits mean red and green are zero; for example "ff" gives pure
                    // blue 255.
                    blue = Integer.parseInt(hexColor, 16);
                }
                else if (hexColor.length() == 3) {
                    // Three digits mean alpha and red are zero, e.g. "f40" gives green 15, blue 64.
                    green = Integer.parseInt(hexColor.substring(0, 1), 16);
                    blue = Integer.parseInt(hexColor.substring(1, 3), 16);
                }
                else if (hexColor.length() == 4) {
                    // Four digits mean alpha and red are zero; for example 0xFF00 gives "ff00", so
                    // green is 255 and blue is 0.
                    green = Integer.parseInt(hexColor.substring(0, 2), 16);
                    blue = Integer.parseInt(hexColor.substring(2, 4), 16);
                }
                else if (hexColor.length() == 5) {
                    // Five digits hold red's single nonzero digit first; for example 0xA0B0C gives
                    // "a0b0c", so red is 10, green 11 and blue 12.
                    red = Integer.parseInt(hexColor.substring(0, 1), 16);
                    green = Integer.parseInt(hexColor.substring(1, 3), 16);
                    blue = Integer.parseInt(hexColor.substring(3, 5), 16);
                }
                else if (hexColor.length() == 6) {
                    red = Integer.parseInt(hexColor.substring(0, 2), 16);
                    green = Integer.parseInt(hexColor.substring(2, 4), 16);
                    blue = Integer.parseInt(hexColor.substring(4, 6), 16);
                }
                else if (hexColor.length() == 7) {
                    // Seven digits come from a one-digit alpha, so index 0 is skipped; for example
                    // 0x5102030 gives "5102030", so red is 16, green 32 and blue 48.
                    red = Integer.parseInt(hexColor.substring(1, 3), 16);
                    green = Integer.parseInt(hexColor.substring(3, 5), 16);
                    blue = Integer.parseInt(hexColor.substring(5, 7), 16);
                }
                else if (hexColor.length() == 8) {
                    // Eight digits start with the two alpha digits, which are skipped.
                    red = Integer.parseInt(hexColor.substring(2, 4), 16);
                    green = Integer.parseInt(hexColor.substring(4, 6), 16);
                    blue = Integer.parseInt(hexColor.substring(6, 8), 16);
                }
                else {
                    red = -1;
                    green = -1;
                    blue = -1;
                }
            }
            catch (Exception e) { e.printStackTrace(); }

            // Cases "1" to "4" run from small to super large. Any other stored value matches no
            // case and leaves a freshly built view without a background.
            switch (infinitysize) {
                // Super Large
                case "4":
                    // In landscape the long sides are the top and bottom, so the gradient runs
                    // TOP_BOTTOM; in any other orientation it runs LEFT_RIGHT to shade the left
                    // and right edges. Each side starts with black at alpha 160, then the chosen
                    // colour fading to alpha 2, then fully transparent zeros, mirrored on the far
                    // side.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Super large: 15 stops per side plus 20 zeros make 50 stops over 49 equal
                        // gaps, so the colour reaches full transparency at 15/49, about 31 percent
                        // of the span from each edge.
                        GradientDrawable gradientDrawableSuperLarge = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(125, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(75, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(30, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(16, red, green, blue),
                                Color.argb(12, red, green, blue),
                                Color.argb(8, red, green, blue),
                                Color.argb(4, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(4, red, green, blue),
                                Color.argb(8, red, green, blue),
                                Color.argb(12, red, green, blue),
                                Color.argb(16, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(30, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(75, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(125, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0) });
                        overlayView.setBackground(gradientDrawableSuperLarge);
                    } else {
                        GradientDrawable gradientDrawableSuperLarge = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(125, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(75, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(30, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(16, red, green, blue),
                                Color.argb(12, red, green, blue),
                                Color.argb(8, red, green, blue),
                                Color.argb(4, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(4, red, green, blue),
                                Color.argb(8, red, green, blue),
                                Color.argb(12, red, green, blue),
                                Color.argb(16, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(30, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(75, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(125, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0) });
                        overlayView.setBackground(gradientDrawableSuperLarge);
                    }
                    break;
                // Large
                case "3":
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Large: 11 stops per side plus 30 zeros make 52 stops, so the colour
                        // fades out at 11/51, about 22 percent of the span from each edge.
                        GradientDrawable gradientDrawableLarge = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableLarge);
                    } else {
                        GradientDrawable gradientDrawableLarge = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableLarge);
                    }
                    break;
                // Medium
                case "2":
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Medium: 36 zeros give 58 stops, so the colour fades out at 11/57, about
                        // 19 percent of the span from each edge.
                        GradientDrawable gradientDrawableMedium = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableMedium);
                    } else {
                        GradientDrawable gradientDrawableMedium = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableMedium);
                    }
                    break;
                // Small
                case "1":
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Small: 44 zeros give 66 stops, so the colour fades out at 11/65, about
                        // 17 percent of the span from each edge.
                        GradientDrawable gradientDrawableSmall = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableSmall);
                    } else {
                        GradientDrawable gradientDrawableSmall = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                Color.argb(160, 0, 0, 0),
                                Color.argb(150, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(2, red, green, blue),
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0,
                                Color.argb(2, red, green, blue),
                                Color.argb(5, red, green, blue),
                                Color.argb(10, red, green, blue),
                                Color.argb(15, red, green, blue),
                                Color.argb(20, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(25, red, green, blue),
                                Color.argb(50, red, green, blue),
                                Color.argb(100, red, green, blue),
                                Color.argb(150, red, green, blue),
                                Color.argb(160, 0, 0, 0)});
                        overlayView.setBackground(gradientDrawableSmall);
                    }
                    break;
            }
        }
        catch (Exception e) {
        e.printStackTrace();
         }

    }
    /**
     * super.onDestroy runs first. Then the notification is removed, the view and OverlayView are
     * detached if still shown, and the receiver registered in onCreate is unregistered.
     */
    @Override
    public void onDestroy() {
        // Destroy the service
        super.onDestroy();

        // Stop notification
        stopForeground(true);

        // Remove the overlay view
        if (overlayView != null) {
            WindowManager removeViewWindowManager =
                    (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            removeViewWindowManager.removeView(overlayView);
            overlayView = null;

            // This sits inside the null check, so after a pause, when the view and OverlayView
            // were already removed, stopOverlay is not called again.
            if (roundCorners)
                stopOverlay();
        }
        // Unregister the receiver
        unregisterReceiver(configReceiver);
    }

    /**
     * The intent action selects the behaviour. startforeground shows the notification with a pause
     * button, pasrem toggles pause and resume, and stopforeground ends the service. Every
     * notification uses StickyService.NOTIFY_ID, so each startForeground replaces the current one.
     * START_STICKY makes the system recreate the service after killing it. That restart passes a
     * null intent, and getAction then throws into the catch, so no branch runs and only onCreate's
     * overlay setup applies.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The PendingIntents and icon are prepared on every call, whichever action arrives. The
        // startforeground and stopforeground actions use a longer prefix than pasrem, and equals
        // compares whole strings, so senders must match each string exactly.
        try {
            // Create Notification
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction("inc.trilokia.infinitydisplay.action.main");
            // Tapping the notification opens MainActivity in a new task and clears any task it
            // already had.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with no flags means a matching existing PendingIntent is returned
            // instead of a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            // The notification button targets this same service, so each tap comes back into
            // onStartCommand as the pasrem action.
            Intent pauseIntent = new Intent(this, InfinityDisplayService.class);
            pauseIntent.setAction("inc.trilokia.infinitydisplay.action.pasrem");

            PendingIntent pausePendingIntent = PendingIntent.getService(this, 0,
                    pauseIntent, 0);

            // The icon is scaled to 128 by 128 pixels each time a notification is built.
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.notif_icon);

            // Create intents
            if ("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground"
                    .equals(intent.getAction())) {
                // Build the notification
                Notification notification = new z.b(this, "Infinity Display")
                        .a(getString(R.string.app_name))
                        .b(getString(R.string.run))
                        .a(R.mipmap.ic_launcher)
                        .a(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .a(pendingIntent)
                        .a(true)
                        .a(android.R.drawable.ic_media_pause, getString(R.string.pau), pausePendingIntent)
                        .a();
                startForeground(StickyService.NOTIFY_ID, notification);
            }
            else if ("inc.trilokia.infinitydisplay.action.pasrem".equals(intent.getAction())) {
                // Set before it is known whether this tap pauses or resumes; the resume branch
                // clears it again, so configReceiver stays idle for the whole pause.
                paused = true;
                // This notification is the same as before except that the button shows a play icon
                // with the resume label; it still fires the pasrem action.
                if (!this.overlayRemoved) {
                    // Build the notification
                    Notification notification = new z.b(this, "Infinity Display")
                            .a(getString(R.string.app_name))
                            .b(getString(R.string.run))
                            .a(R.mipmap.ic_launcher)
                            .a(Bitmap.createScaledBitmap(icon, 128, 128, false))
                            .a(pendingIntent)
                            .a(true)
                            .a(android.R.drawable.ic_media_play, getString(R.string.res), pausePendingIntent)
                            .a();
                    startForeground(StickyService.NOTIFY_ID, notification);

                    // Remove the overlay view
                    if (overlayView != null) {
                        WindowManager removeViewWindowManager =
                                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        removeViewWindowManager.removeView(overlayView);
                        overlayView = null;
                        // Set only when a view was detached. If overlayView was already null, the
                        // flag stays false, so the next tap takes this pause branch again.
                        overlayRemoved = true;
                    }
                    if (roundCorners) {
                        stopOverlay();
                    }
                } else {
                    // Build the notification
                    Notification notification = new z.b(this, "Infinity Display")
                            .a(getString(R.string.app_name))
                            .b(getString(R.string.run))
                            .a(R.mipmap.ic_launcher)
                            .a(Bitmap.createScaledBitmap(icon, 128, 128, false))
                            .a(pendingIntent)
                            .a(true)
                            .a(android.R.drawable.ic_media_pause, getString(R.string.pau), pausePendingIntent)
                            .a();
                    // Restores the pause icon and label on the same notification id.
                    startForeground(StickyService.NOTIFY_ID, notification);

                    // Both flags are cleared, then addOverlayView measures again and builds a new
                    // view because overlayView was nulled at pause; a rotation that happened
                    // during the pause is therefore picked up.
                    overlayRemoved = false;
                    paused = false;
                    // Add the overlay view
                    addOverlayView();
                }
            }
            else if ("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground"
                    .equals(intent.getAction())) {
                // stopSelf leads to onDestroy, which removes the overlay and unregisters the
                // receiver; a service stopped this way is not recreated by START_STICKY.
                stopForeground(true);
                stopSelf();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    /**
     * Runs when the app's task is removed from recents. It schedules a one-shot restart of this
     * service one second later and, if the main preference is on, starts StickyService at once.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Sticky service
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        // Limits the explicit intent to this app's own package.
        restartService.setPackage(getPackageName());
        // Request code 1 keeps this PendingIntent separate from the code-0 ones in onStartCommand;
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent restartServicePI = PendingIntent.getService (getApplicationContext(), 1,
                restartService, PendingIntent.FLAG_ONE_SHOT);

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot, including sleep, and does not wake the device. For
        // example, at elapsed time 50000 ms the restart is due at 51000 ms, or at the next wake if
        // the device is asleep then.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + 1000,restartServicePI);

        // Start Sticky Service
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to false, so StickyService is started here only when the preference has been
        // turned on.
        boolean mainEnabled = sharedpreferences.getBoolean("main", false);
        if (mainEnabled) {
            Intent i = new Intent(this, StickyService.class);
            startService(i);
        }
        super.onTaskRemoved(rootIntent);
    }
}
