// Stand-in for the banner library: a bar with an icon, a title, a message and an optional action
// button, shown over the top of an activity and hidden after its duration or on the action's tap.
package com.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The builder a creates the banner at once, and its setters fill the views. Icon and title share a
 * row, with the message below and the action button at the end, which stays GONE until an action
 * is set. b() adds the banner at the top of the decor view and posts hide after the duration,
 * which is 3000 ms unless set. Tapping the action hides the banner first, and hide does nothing
 * once the banner has no parent, so the later posted hide has no effect.
 */
public class b extends LinearLayout {
    private final TextView title;
    private final TextView message;
    private final ImageView icon;
    private final Button action;

    private b(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(activity);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setPadding(pad / 2, 0, 0, 0);
        row.addView(icon);
        row.addView(title);
        message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        action = new Button(activity);
        action.setVisibility(GONE);
        addView(row);
        addView(message);
        LayoutParams end = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        end.gravity = Gravity.END;
        addView(action, end);
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class a {
        private final Activity activity;
        private final b banner;
        private long duration = 3000L;

        public a(Activity activity) {
            this.activity = activity;
            banner = new b(activity);
        }

        /** Title. */
        public a b(int title) {
            return a(activity.getString(title));
        }

        /** Title. */
        public a a(String title) {
            banner.title.setText(title);
            return this;
        }

        /** Message. */
        public a c(int message) {
            return b(activity.getString(message));
        }

        /** Message. */
        public a b(String message) {
            banner.message.setText(message);
            return this;
        }

        /** Icon. */
        public a a(int icon) {
            banner.icon.setImageResource(icon);
            return this;
        }

        /** How long it shows, in ms. */
        public a a(long duration) {
            this.duration = duration;
            return this;
        }

        /** Action button. */
        public a a(int text, c listener) {
            return a(activity.getString(text), listener);
        }

        /** Action button. */
        public a a(String text, final c listener) {
            banner.action.setText(text);
            banner.action.setVisibility(VISIBLE);
            banner.action.setOnClickListener(v -> {
                banner.hide();
                listener.a();
            });
            return this;
        }

        /** Shows the banner over the activity, and hides it after the duration. */
        public b b() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(banner,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            banner.postDelayed(banner::hide, duration);
            return banner;
        }
    }
}
