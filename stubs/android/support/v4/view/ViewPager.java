// Stand-in for the support library's ViewPager: shows the adapter's current page alone, without
// swiping, and tells its listeners of each page selected.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Page change listener. */
    public interface f {
        /** Scrolled. */
        void a(int position, float positionOffset, int positionOffsetPixels);

        /** Selected. */
        void a(int position);

        /** Scroll state. */
        void b(int state);
    }

    private final List<f> listeners = new ArrayList<>();
    private p adapter;
    private Object page;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(p adapter) {
        this.adapter = adapter;
        current = 0;
        page = adapter.a(this, 0);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        adapter.a(this, current, page);
        current = item;
        page = adapter.a(this, item);
        for (f listener : listeners) {
            listener.a(item);
        }
    }

    /** Adds a page change listener. */
    public void a(f listener) {
        listeners.add(listener);
    }
}
