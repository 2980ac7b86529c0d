package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * Settings host. getSupportActionBar wraps the framework action bar, and gives null when the theme
 * has none.
 */
public abstract class BaseActivity extends PreferenceActivity {

    public android.support.v7.app.a getSupportActionBar() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new android.support.v7.app.a(actionBar);
    }
}
