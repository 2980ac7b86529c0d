/*
 * Shows the first-run intro as four pages in a ViewPager, unless IntroState reports the intro was
 * already seen, in which case it goes straight to MainActivity. The adapter, the page listener and
 * the button handler all read layoutIds, so it must be filled before the adapter is attached. The
 * button advances one page, and past the last page it marks the intro as seen and opens
 * MainActivity. The listener switches the button label to ok on the last page and back to next
 * elsewhere.
 */
package inc.trilokia.infinitydisplay.activedisplay.pro;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.p;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class WelcomeActivity extends android.support.v7.app.AppCompatActivity {
    private ViewPager viewPager;
    private Button nextButton;
    private int[] layoutIds;
    private IntroState introPrefs;

    /**
     * For example, on page 2 an offset of 1 gives 3.
     */
    private int offsetFromCurrent(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    ViewPager.f pageListener = new ViewPager.f() {
        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void a(int position) {
            // With four layouts the last index is 3, so only that page shows ok.
            if (position == layoutIds.length - 1) {
                nextButton.setText(getString(R.string.ok));
            } else {
                nextButton.setText(getString(R.string.next));
            }
        }

        @Override
        public void b(int state) {

        }
    };

    private void openMainActivity() {
        // Выход из приветственного экрана
        introPrefs.setFirst(false);
        Intent main = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    public class IntroPagerAdapter extends p {

        private LayoutInflater inflater;

        private IntroPagerAdapter() {
        }

        @Override
        public int a() {
            // Returns 4, the page count, taken from layoutIds so adding a layout needs no other
            // change.
            return layoutIds.length;
        }

        @Override
        public boolean a(View view, Object object) {
            // The key returned for each page is the inflated view itself, so a page matches only
            // its own view.
            return view == object;
        }

        @Override
        public Object a(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false and then calling addView keeps the add explicit,
            // so the removal below undoes exactly this step.
            View view = inflater.inflate(layoutIds[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    private void makeStatusBarTransparent() {
        // setStatusBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Transparent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create()
                .a(CrashHelperActivity.class)
                .b();
        introPrefs = new IntroState(this);
        // On later launches the activity forwards to MainActivity and finishes itself.
        if (!introPrefs.isFirst()) {
            openMainActivity();
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fullscreen LayoutView (does not hide status/navigation bars, it only updates the contents to be fullscreen)
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.intro_view);

        viewPager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.btn_next);

        // Array order is page order, and the array length drives the page count, the ok label and
        // the end of the intro.
        layoutIds = new int[]{
                R.layout.intro1,
                R.layout.intro2,
                R.layout.intro3,
                R.layout.intro4
        };

        // This runs after setContentView, so the window it adjusts already holds the intro layout.
        makeStatusBarTransparent();

        IntroPagerAdapter adapter = new IntroPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.a(pageListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the last page, 3, nextItem is 4, which is not below 4, so the intro ends
                // instead of paging.
                int nextItem = offsetFromCurrent(1);
                if (nextItem < layoutIds.length) {
                    viewPager.setCurrentItem(nextItem);
                } else {
                    openMainActivity();
                }
            }
        });
    }
}
