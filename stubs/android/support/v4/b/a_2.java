// Stand-in for the support library's context compat class: the drawable lookup only.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** The drawable of that id. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
