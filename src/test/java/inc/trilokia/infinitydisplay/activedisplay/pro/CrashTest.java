/*
 * Drives the app's crash path under Robolectric: once WelcomeActivity has been set up, an
 * exception handed to the default uncaught handler opens CrashHelperActivity and kills the
 * process, and the tests then press each button on that crash screen. Every test must go through
 * crash first, because started activities and killed processes live in shared Robolectric shadows
 * that it clears before building the screen. The second test removes WelcomeActivity's intent
 * filter before crashing, which changes what the restart button offers.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static inc.trilokia.infinitydisplay.activedisplay.pro.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /** An uncaught exception after the app set up its crash handler: the crash screen it opens. */
    private static CrashHelperActivity crash() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Clearing what WelcomeActivity started during its own setup leaves the crash screen as
        // the next started activity.
        shadowOf(app()).clearNextStartedActivities();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("glow failed"));
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(CrashHelperActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The kill record is cleared here so the later wasKilled checks only pass if the restart
        // or close button kills the process again.
        ShadowProcess.clearKilledProcesses();
        // The crash screen is built from the exact intent the handler started, so it gets whatever
        // error details that intent carries.
        return Robolectric.buildActivity(CrashHelperActivity.class, open).setup().get();
    }

    @Test
    public void crashScreenShowsCopiesReportsAndRestarts() {
        CrashHelperActivity screen = crash();

        screen.findViewById(R.id.errorinfo).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("IllegalStateException: glow failed"));
        // The negative button copies the report; the test proves it by reading the clipboard's
        // first item and by the Done text that then shows.
        details.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("glow failed"));
        assertNotNull(Screens.find(screen, "Done"));

        screen.findViewById(R.id.bugreport).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, and the mail body must carry
        // both the device model line and the exception message.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Device Model: "));
        assertTrue(body.contains("glow failed"));

        screen.findViewById(R.id.trilokiainc).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        // With WelcomeActivity still resolvable, the button is labelled Restart and relaunches it
        // before finishing and killing the process.
        TextView restart = screen.findViewById(R.id.restart);
        assertEquals("Restart", restart.getText().toString());
        restart.performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutLauncherTheCrashScreenOnlyCloses() {
        // Without an intent filter for WelcomeActivity there is nothing to relaunch, so the button
        // reads Close and starts no activity.
        shadowOf(app().getPackageManager()).clearIntentFilterForActivity(new ComponentName(app(), WelcomeActivity.class));
        CrashHelperActivity screen = crash();

        TextView restart = screen.findViewById(R.id.restart);
        assertEquals("Close", restart.getText().toString());
        restart.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
