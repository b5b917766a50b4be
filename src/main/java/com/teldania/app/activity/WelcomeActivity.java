/*
 * First-run intro: three pages in a ViewPager, with a DotView that follows the selected page. A
 * tap on any page, or a left swipe on the last page reported by BaseActivity's gesture detection,
 * clears the first-use flag and opens MainActivity. StartupActivity reads that flag to skip this
 * screen on later launches. Page views are built lazily and cached in pages, so each one is made
 * once and reattached whenever the pager asks for it again. The Back key does nothing here.
 */
package com.teldania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;
import com.teldania.app.common.UserConfig;
import com.teldania.app.view.DotView;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    DotView dotView;
    /**
     * Indexed by pager position, and its length sets the adapter's page count. It has to agree
     * with the three drawables and with the 3 passed to dotView.set.
     */
    private View[] pages = new View[3];

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onLeftSlide() {
        // Index 2 is the last page. onClick ignores its argument, so passing null works.
        if (viewPager.getCurrentItem() == 2) onClick(null);
    }

    @Override
    public void onClick(View v) {
        // Storing false before leaving makes StartupActivity choose MainActivity on the next
        // launch.
        UserConfig.setFirstUse(false);
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Added again after super.onCreate, which rewrites other window flags and the system UI
        // visibility, so the window ends up fullscreen either way.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.pager);
        dotView = (DotView) findViewById(R.id.dotView);
        // 2.5 dp in pixels, truncated; a density of 3.0 gives 7.
        int radius = (int) (getResources().getDisplayMetrics().density * 2.5f);
        dotView.set(3, getResources().getColor(R.color.theme_red), getResources().getColor(R.color.theme_red), radius);
        // Keeps one page attached on each side of the current one, so with three pages the middle
        // page holds all of them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem always removes the view from the container first, so re-adding a
                // cached view does not fail because it already has a parent.
                View v = pages[position];
                if (v == null) {
                    // Placeholder art: one solid colour per page.
                    v = new View(WelcomeActivity.this);
                    v.setBackgroundResource(new int[]{R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3}[position]);
                    v.setOnClickListener(WelcomeActivity.this);
                    pages[position] = v;
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing the two
                // objects is enough.
                return view.equals(object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dot indicator in step with swipes.
                dotView.setCurIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
