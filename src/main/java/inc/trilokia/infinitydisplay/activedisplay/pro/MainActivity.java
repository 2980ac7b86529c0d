/*
 * Settings screen that hosts SettingsFragment, keeps InfinityDisplayService in step with the
 * "main" switch and derives a wallpaper colour for it. State is shared through the default
 * SharedPreferences: the fragment's listeners write keys such as "main", "value" and
 * "intellicolour", and onCreate reads them back to pick the theme, start the service and store a
 * colour under "intellicolourval". Several handlers change a value and then finish and restart the
 * activity, so onCreate runs again and re-applies theme, colour and service state. Launch counting
 * for the rating prompt lives in a separate "apprater" preferences file.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends BaseActivity {

    /**
     * Shared by every instance and set to 1 when the class loads; this class does not load it from
     * "value", so after a process start the first click on "intel" stores 2.
     */
    static int styleIndex = 1;
    /**
     * Set only inside the swatch callback, in the same step that writes "intellicolourval".
     */
    int intelliColour;


    /**
     * Masks screenLayout down to its size class and accepts only the extra-large class; a large
     * but not extra-large tablet returns false.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Only these two fragment class names are accepted when a fragment is requested by name; any
     * other name returns false.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || SettingsFragment.class.getName().equals(fragmentName);
    }

    @Override
    public boolean onIsMultiPane() {
        // The two-pane layout is used only on extra-large screens, as decided by isLargeScreen.
        return isLargeScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are checked with separate ifs rather than else-if, but an item has one id so at
        // most one branch runs; the superclass result is returned in every case, including ids not
        // handled here.
        int id = item.getItemId();

        if (id == R.id.share) {
            shareApp();
        }

        if (id == R.id.rate) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=inc.trilokia.infinitydisplay.activedisplay.pro"));
            startActivity(i);
        }

        if (id == R.id.market) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher"));
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Plain-text share whose subject and body come from string resources; wrapping it in a chooser
     * makes the user pick the target app each time instead of a default.
     */
    void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareText = getString(R.string.share);
        String shareSubject = getString(R.string.a_ttitle);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.choose_s)));
    }

    /**
     * Picks one colour from the current wallpaper according to the style stored under "value"
     * (default 1) and saves it under "intellicolourval"; with no readable bitmap or no matching
     * swatch, the stored colour stays as it was.
     */
    void applyIntelliColour() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final int style = prefs.getInt("value", 1);
        final PackageManager pm = getApplicationContext().getPackageManager();

        // A non-null WallpaperInfo means a live wallpaper, so its thumbnail is used; otherwise the
        // static wallpaper drawable is read.
        Drawable wallDrawable = WallpaperManager.getInstance(this).getWallpaperInfo() != null
                ? WallpaperManager.getInstance(this).getWallpaperInfo().loadThumbnail(pm)
                : WallpaperManager.getInstance(this).getDrawable();
        // A wallpaper with no bitmap to read, such as a live one without a thumbnail, stores
        // nothing and the previous "intellicolourval" stays.
        if (!(wallDrawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap wall = ((BitmapDrawable) wallDrawable).getBitmap();


        // Everything below happens inside the callback's method, which receives the object the six
        // swatches are read from; nothing is returned to the caller.
        android.support.v7.c.b.a(wall).a(new android.support.v7.c.b.c() {

            @Override
            public void a(android.support.v7.c.b palette) {
                // Each swatch is checked for null before use, because the switch below moves on to
                // the next case when one is missing.
                android.support.v7.c.b.d vibrantMain = palette.a();
                android.support.v7.c.b.d vibrantDark = palette.c();
                android.support.v7.c.b.d vibrantLight = palette.b();
                android.support.v7.c.b.d mutedMain = palette.d();
                android.support.v7.c.b.d mutedMainDark = palette.f();
                android.support.v7.c.b.d mutedMainLight = palette.e();


                // A missing swatch falls through to the next style
                switch (style) {
                    // Worked example: with style 2, vibrantDark null and vibrantLight present,
                    // case 2 skips its break and case 3 stores vibrantLight's colour. Style values
                    // outside 1 to 6 go straight to default and store nothing.
                    case 1:

                        if (vibrantMain != null) {
                            intelliColour = vibrantMain.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            // This break sits inside the if, so it ends the switch only when a
                            // colour was stored; otherwise control continues into case 2.
                            break;
                        }

                    case 2:

                        if (vibrantDark != null) {
                            intelliColour = vibrantDark.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            break;
                        }

                    case 3:

                        if (vibrantLight != null) {
                            intelliColour = vibrantLight.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            break;
                        }

                    case 4:

                        if (mutedMain != null) {
                            intelliColour = mutedMain.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            break;
                        }


                    case 5:

                        if (mutedMainDark != null) {
                            intelliColour = mutedMainDark.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            break;
                        }


                    case 6:

                        if (mutedMainLight != null) {
                            intelliColour = mutedMainLight.a();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("intellicolourval", intelliColour);
                            editor.apply();
                            editor.commit();

                        }

                        // Reached whether or not mutedMainLight existed, so style 6 has no later
                        // swatch to fall back to and may store nothing.
                        break;

                    default:
                        break;
                }

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the dark theme is used until the user turns it off; setTheme has to
        // run before super.onCreate so the theme is in place when the activity builds its views.
        boolean mTheme = mPrefs.getBoolean("theme", true);

        if (mTheme) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);


        final SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);


        // Display the fragment as the main content.

        disableHomeUp();
        // replace removes any fragment already in the content container, such as one restored
        // after a configuration change, so only one SettingsFragment is shown.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

        // When the display was left switched on, the service is started again on each launch, but
        // only with the overlay permission; without it the user is prompted, "main" stays true and
        // the service is not started.
        if (mainPrefs.getBoolean("main", false)) {
            if (!OverlayPermission.isGranted(this)) {
                // The R.string.pem message carries an R.string.enable action whose callback asks
                // for the permission through OverlayPermission.request.
                new com.a.a.b.a(this)
                        .b(R.string.tip)
                        .a(3000L)
                        .a(android.R.drawable.ic_dialog_info)
                        .c(R.string.pem)
                        .a(R.string.enable, new com.a.a.c() {

                            @Override
                            public void a() {
                                OverlayPermission.request(MainActivity.this);
                            }
                        }).b();
            } else {
                Intent serviceIntent = new Intent(this, InfinityDisplayService.class);
                // Every InfinityDisplayService start in this file carries this startforeground
                // action, and every stop carries the matching stopforeground action.
                serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                this.startService(serviceIntent);
            }

        }

        // Runs on every onCreate, so each finish-and-restart done by the fragment re-derives the
        // colour with the latest "value".
        applyIntelliColour();
        // Each onCreate counts as a launch for the rating prompt, including the restarts triggered
        // by the theme, intel and reset handlers.
        showRateDialog(this);

        // Route uncaught crashes to CrashHelperActivity
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create().a(CrashHelperActivity.class).b();

    }


    /**
     * Guarded because getSupportActionBar returns null when the activity has no action bar; in
     * that case nothing is changed.
     */
    private void disableHomeUp() {
        android.support.v7.app.a actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.a(false);
        }

    }



    /**
     * Inflates R.xml.main and attaches the listeners. A change listener runs before the new value
     * is saved, so each prefs.getBoolean inside one returns the old value: false for "main" means
     * the switch is being turned on.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.main);


            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            //Keys

            final Preference mainPref = findPreference(getString(R.string.gkey_main));
            final Preference cornerPref = findPreference(getString(R.string.ckey_rcorner));
            final Preference colorPickerPref = findPreference(getString(R.string.ckey_colorpicker));
            final Preference sizePref = findPreference(getString(R.string.ckey_infinitysize));
            final Preference lowBatteryPref = findPreference(getString(R.string.bkey_lowbattery));
            final Preference onBootPref = findPreference(getString(R.string.gkey_onboot));
            // These three keys are looked up by literal string rather than by string resource, so
            // the literals must match the keys in R.xml.main or findPreference returns null.
            final Preference intelliColourPref = findPreference("intellicolour");
            final Preference themePref = findPreference(getString(R.string.gkey_theme));
            final Preference hideNotifyPref = findPreference("hidenotify");
            final Preference intelPref = findPreference("intel");


            // Only the intellicolour-on case is set here; otherwise both preferences keep the
            // enabled state they were inflated with.
            if (prefs.getBoolean("intellicolour", false)) {
                intelPref.setEnabled(true);
                colorPickerPref.setEnabled(false);
            }

            // Each click advances the style, saves it, stops the service and restarts the
            // activity; the new onCreate then runs applyIntelliColour with the saved style.
            intelPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {


                    // Increment happens before saving and the wrap after it: from 5, a click saves
                    // 6 and resets the field to 1, so the next click saves 2. Saved values cycle
                    // through 2 to 6, and style 1 applies only while "value" has never been
                    // written.
                    styleIndex++;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("value", styleIndex);
                    editor.apply();

                    if (styleIndex > 5)
                        styleIndex = 1;


                    // The service is only stopped here; the restarted activity's onCreate starts
                    // it again when "main" is still on and the overlay permission is granted.
                    try {
                        Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                        serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                        getActivity().stopService(serviceIntent);

                        Intent intent = getActivity().getIntent();
                        getActivity().finish();
                        startActivity(intent);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    return true;
                }
            });


            // Opens an email chooser pre-filled with device details through sendFeedback.
            findPreference(getString(R.string.akey_feedback)).setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendFeedback(getActivity());
                    return true;
                }

            });

            // The prompt's Continue action opens the system App Info page for this package.
            hideNotifyPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new com.a.a.b.a(getActivity()).b(R.string.tip).a(4000L).a(android.R.drawable.ic_dialog_info)
                            .b("The notification prevents Android from killing InfinityDisplay in low memory situations.\nOn Android 4.1+ devices, it can be disabled via the App Info." +
                                    "Simply, disable show notification")
                            .a("Continue", new com.a.a.c() {

                                @Override
                                public void a() {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", "inc.trilokia.infinitydisplay.activedisplay.pro", null));
                                    startActivity(i);
                                }
                            }).b();
                    return true;
                }
            });

            findPreference(getString(R.string.lkey_license)).setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showLicense(getActivity());
                    return true;
                }

            });

            findPreference(getString(R.string.lkey_eula)).setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showEula(getActivity());
                    return true;
                }

            });


            // Reset asks for confirmation first; only the yes action stops the service, writes the
            // default values and restarts the activity.
            findPreference(getString(R.string.gkey_reset)).setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    new com.a.a.b.a(getActivity()).b(R.string.tip)
                            .a(3000L)
                            .a(android.R.drawable.ic_dialog_info)
                            .c(R.string.reset)
                            .a(R.string.yes, new com.a.a.c() {

                                @Override
                                public void a() {

                                    //Stop service, if running
                                    if (prefs.getBoolean("main", false)) {
                                        try {

                                            //Stopping service

                                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                                            getActivity().stopService(serviceIntent);

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }


                                    // Only these eight keys are reset; "value" and
                                    // "intellicolourval" keep their current contents.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("main", false);
                                    editor.putBoolean("theme", true);
                                    editor.putBoolean("onboot", false);
                                    editor.putInt("colorpicker", -5987421);
                                    editor.putString("infinitysize", "3");
                                    editor.putBoolean("rcorner", true);
                                    editor.putBoolean("lowbattery", false);
                                    editor.putBoolean("intellicolour", false);
                                    editor.apply();


                                    // Restarting re-inflates the preferences so their widgets show
                                    // the values just written; any failure is only printed.
                                    try {

                                        Intent intent = getActivity().getIntent();
                                        getActivity().finish();
                                        startActivity(intent);

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                }
                            }).b();

                    return true;
                }

            });

            // Sets the intro flag through IntroState, opens WelcomeActivity and finishes this
            // activity so Back does not return here.
            findPreference(getString(R.string.akey_intro)).setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    IntroState introState = new IntroState(getActivity());
                    introState.setShowIntro(true);
                    getActivity().startActivity(new Intent(getActivity(), WelcomeActivity.class));
                    getActivity().finish();

                    return true;
                }

            });


            // Old value false means the switch is being turned on: with the overlay permission the
            // service starts, without it the user is prompted. Old value true means it is being
            // turned off, which stops both InfinityDisplayService and StickyService.
            mainPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    boolean isPermitted = true;
                    if (!prefs.getBoolean("main", false)) {

                        if (!OverlayPermission.isGranted(getActivity())) {
                            new com.a.a.b.a(getActivity())
                                    .b(R.string.tip)
                                    .a(6000L)
                                    .a(android.R.drawable.ic_dialog_info)
                                    .c(R.string.pem)
                                    .a(R.string.enable, new com.a.a.c() {

                                        @Override
                                        public void a() {
                                            OverlayPermission.request(getActivity());
                                        }
                                    }).b();
                            // Returning false rejects the change, so "main" stays false until the
                            // user toggles again after granting the permission.
                            isPermitted = false;
                        } else {
                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                            getActivity().startService(serviceIntent);
                        }

                    } else {
                        Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                        serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                        getActivity().stopService(serviceIntent);

                        Intent stickyIntent = new Intent(getActivity(), StickyService.class);
                        getActivity().stopService(stickyIntent);
                    }

                    return isPermitted;
                }

            });

            // Restarting the activity makes onCreate read "theme" again and apply the matching
            // style before any views are built.
            themePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("theme", false);
                    editor.apply();

                    Intent intent = getActivity().getIntent();
                    getActivity().finish();
                    startActivity(intent);

                    return true;
                }

            });


            // If the display is running it is stopped and started again. The enabled states follow
            // the old stored value: turning intellicolour off (old true) re-enables the colour
            // picker and disables "intel", and turning it on does the reverse.
            intelliColourPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    boolean mMain = prefs.getBoolean("main", false);
                    boolean intelliColour = prefs.getBoolean("intellicolour", false);

                    if (mMain) {

                        try {

                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                            getActivity().stopService(serviceIntent);

                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                            getActivity().startService(serviceIntent);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }


                    if (intelliColour) {
                        colorPickerPref.setEnabled(true);
                        intelPref.setEnabled(false);

                    } else {
                        colorPickerPref.setEnabled(false);
                        intelPref.setEnabled(true);
                    }
                    return true;
                }

            });

            // Colour, corner and size changes share one pattern: only while "main" is on is the
            // service stopped and started again; with "main" off nothing is restarted.
            colorPickerPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {


                    if (prefs.getBoolean("main", false)) {

                        try {

                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                            getActivity().stopService(serviceIntent);

                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                            getActivity().startService(serviceIntent);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    return true;
                }
            });

            // The old value false means the option is being turned on, so the R.string.autotip
            // message appears only when enabling, not when disabling.
            onBootPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (!prefs.getBoolean("onboot", false)) {
                        new com.a.a.b.a(getActivity()).b(R.string.tip).a(10000L).a(android.R.drawable.ic_dialog_info)
                                .c(R.string.autotip).b();
                    }

                    return true;
                }

            });


            cornerPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (prefs.getBoolean("main", false)) {

                        try {

                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                            getActivity().stopService(serviceIntent);

                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                            getActivity().startService(serviceIntent);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    return true;
                }

            });


            sizePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (prefs.getBoolean("main", false)) {

                        try {

                            Intent serviceIntent = new Intent(getActivity(), InfinityDisplayService.class);
                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.stopforeground");
                            getActivity().stopService(serviceIntent);

                            serviceIntent.setAction("inc.trilokia.infinitydisplay.activedisplay.InfinityDisplayService.action.startforeground");
                            getActivity().startService(serviceIntent);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    return true;
                }

            });

            // Same rule as onboot: the R.string.autotip message appears only when low-battery
            // handling is being switched on; LowBattery acts only while both this key and "main"
            // are true.
            lowBatteryPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (!prefs.getBoolean("lowbattery", false)) {
                        new com.a.a.b.a(getActivity()).b(R.string.tip).a(10000L).a(android.R.drawable.ic_dialog_info)
                                .c(R.string.autotip).b();
                    }

                    return true;
                }

            });


        }


        @Override
        public void onDestroy() {
            super.onDestroy();

        }

    }


    /**
     * Builds a mail body from the app version name and Build fields; if the package lookup throws,
     * body stays null and that null is what goes under EXTRA_TEXT.
     */
    public static void sendFeedback(Context context) {
        String body = null;
        try {
            body = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + body + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER + "\n-----------------------------\n";
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Infinity display PRO");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.choose_e)));

    }


    /**
     * Both this dialog and the license dialog are built fresh on each call from string resources
     * and have an OK button with an empty handler.
     */
    private static void showEula(Context context) {
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(context);
        builder.a(context.getString(R.string.l_etitle));
        builder.b(context.getString(R.string.euladetail));
        builder.a(false);
        builder.a(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        android.support.v7.app.b alert = builder.b();
        alert.show();

    }

    private static void showLicense(Context context) {
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(context);
        builder.a(context.getString(R.string.l_otitle));
        builder.b(context.getString(R.string.licensedetail));
        builder.a(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        android.support.v7.app.b alert = builder.b();
        alert.show();
    }


    /**
     * Counts launches in the private "apprater" file and shows the rate prompt once at least 3
     * launches and 3 days have passed since the first. Example: first launch at time T; on the
     * third launch at T plus 3 days or later the prompt appears and the count goes back to 0, so
     * it can appear again after three more launches unless "Rate it" sets dontshowagain.
     */
    public void showRateDialog(Context context) {
        final SharedPreferences.Editor editor;
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dontshowagain", false))
            return;

        editor = prefs.edit();
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Zero means no first-launch time has been recorded yet, so the first call stores the
        // current time.
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least 3 launches and 3 days before opening
        if (launch_count >= 3) {
            // 3 * 24 * 60 * 60 * 1000 is 259200000 ms, three days, which stays within int range
            // before being added to the long.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000)) {

                new com.a.a.b.a(this).a("Tip")
                        .a(6000L)
                        .a(android.R.drawable.ic_dialog_info)
                        .b("If you like Infinity display experience, please take a moment to rate it. Thanks for your support!")
                        .a("Rate it   :-)", new com.a.a.c() {

                            @Override
                            public void a() {
                                if (editor != null) {
                                    // Tapping Rate it sets dontshowagain, so every later call
                                    // returns at the top without counting.
                                    editor.putBoolean("dontshowagain", true);
                                    editor.apply();

                                }
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=inc.trilokia.infinitydisplay.activedisplay.pro"));
                                startActivity(i);
                            }
                        }).b();
                // Resetting the count after showing means an ignored prompt returns only after
                // three more launches, since the first-launch date is already past.
                if (editor != null) {
                    editor.putLong("launch_count", 0);
                    editor.apply();
                }
            }


        }
        // Saves the incremented count and, on the first call, the first-launch time on every path
        // that gets past the dontshowagain check.
        editor.apply();
    }


}
