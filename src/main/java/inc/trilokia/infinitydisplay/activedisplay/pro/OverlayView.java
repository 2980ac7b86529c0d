/*
 * Builds a full-screen translucent overlay window from a FrameLayout rather than drawing anything
 * in this View. The constructor creates the layout and immediately adds it through the window
 * manager. The overlay is sized from InfinityDisplayService.screenWidth and screenHeight, anchored
 * at the top-left, and lets touches and focus pass through. removeOverlay takes the layout back
 * off the screen. Exceptions in both steps are printed and swallowed.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.b.a_2;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class OverlayView extends View {

    private WindowManager windowManager;
    private FrameLayout layout;
    private Context context;

    public OverlayView(Context context) {
        super(context);
        this.context = context;
        layout = new FrameLayout(this.context);
        addOverlay();
    }
    private void addOverlay() {
        try {
            // The size is read once, at construction, so later changes to those static fields do
            // not resize an overlay already shown.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(InfinityDisplayService.screenWidth, InfinityDisplayService.screenHeight,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    // full screen, not focusable and passing touches through
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layout.setBackground(a_2.a(getContext(), R.drawable.rcorner));
            layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            layout.setFitsSystemWindows(true);
            // windowManager is assigned only here, so if an earlier line throws, removeOverlay
            // later hits a null windowManager, and the caught exception leaves layout non-null.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(layout, layoutParams);
        } catch (Exception e) {e.printStackTrace();}
    }

    public void removeOverlay(){
        // remove View
        try{
            // Nulling layout after removal makes repeated calls do nothing instead of asking the
            // window manager to remove a view it no longer holds.
            if (layout != null) {
                windowManager.removeView(layout);
                layout = null;
            }
        }catch(Exception e){ e.printStackTrace(); }
    }
}
