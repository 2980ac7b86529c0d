/*
 * Walks the four-page intro on a fresh install and checks that finishing it opens MainActivity and
 * clears the first-run flag. The second WelcomeActivity launch then reads that stored flag and
 * forwards straight to MainActivity, so the two halves of the test depend on each other.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void firstLaunchShowsFourPagesThenMain() {
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        Button next = intro.findViewById(R.id.btn_next);
        assertEquals("intro1", pager.getChildAt(0).getTag());
        // Three Next clicks move from the first page to the fourth, where the button becomes OK.
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals("intro4", pager.getChildAt(0).getTag());
        assertEquals("OK", next.getText().toString());
        next.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Leaving the intro stores false in IntroState, which is what makes the second launch skip
        // the pages.
        assertFalse(new IntroState(intro).isFirst());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
