package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored first-run flag: true on a fresh install, until the intro is left.
 */
public class IntroState {
    private static final String FIRST = "first";
    private final SharedPreferences prefs;

    public IntroState(Context context) {
        prefs = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
    }

    public boolean isFirst() {
        return prefs.getBoolean(FIRST, true);
    }

    public void setFirst(boolean first) {
        prefs.edit().putBoolean(FIRST, first).apply();
    }

    /**
     * Showing the intro again is the same as making the next launch a first one.
     */
    public void setShowIntro(boolean show) {
        setFirst(show);
    }
}
