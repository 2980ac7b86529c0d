// Stand-in for a colour picker preference: a list of colours whose entry values are packed ARGB
// ints, stored as an int under the preference's key.
package colorpicker;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ColorPreference extends ListPreference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultValue) {
        return String.valueOf(getPersistedInt(defaultValue == null ? 0 : Integer.parseInt(defaultValue)));
    }
}
