// Stand-in for the support library's pager adapter: the members the app overrides.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class p {

    /** Page count. */
    public abstract int a();

    /** Whether the view is the page of that key object. */
    public abstract boolean a(View view, Object object);

    /** Adds the page of that position to the container and gives its key object. */
    public abstract Object a(ViewGroup container, int position);

    /** Takes the page of that key object out of the container. */
    public abstract void a(ViewGroup container, int position, Object object);
}
