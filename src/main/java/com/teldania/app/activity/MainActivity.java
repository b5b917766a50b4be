/*
 * Hosts the home web view under a row of four tabs, and each tab's position picks a page name from
 * TAB_PAGES that loadPageHtml renders. onCreate binds the annotated views, starts the update check
 * and prepares the web view, then selects the tab from the Tab extra. Tab taps, that extra and the
 * Back key all go through switchMainTab, and cMainTab is the only record of the selected tab. Back
 * first returns to tab 0 and closes the activity only on a second press within two seconds.
 */
package com.teldania.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseWebViewActivity {
    public static final String TAB = "Tab";

    /**
     * Order must match the order of the tab containers inside tabCtns, because one index is used
     * both as a child index there and as an index here.
     */
    private static String[] TAB_PAGES = {"index", "sell_service", "recycle_service", "me"};

    /**
     * Linear search by name, so "recycle_service" gives 2 and an unknown name gives -1.
     */
    public static int getPageTab(String page) {
        for (int i = 0; i < TAB_PAGES.length; i++) {
            if (TAB_PAGES[i].equals(page)) return i;
        }
        return -1;
    }

    /**
     * The Tab extra set here is read back in onCreate.
     */
    public static Intent getIntent(int tab, Context context) {
        Intent it = new Intent(context, MainActivity.class);
        it.putExtra(TAB, tab);
        return it;
    }

    @BaseActivity.id(R.id.tabs)
    private ViewGroup tabCtns;

    private long lastBackPressed;
    /**
     * Starting at -1 means the first switchMainTab call never takes the early return, and
     * getChildAt(-1) yields null, which switchMainTab's null check skips.
     */
    private int cMainTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadView();
        checkUpdate();
        initWebView();
        // A launch without the extra opens tab 0.
        int tab = getIntent().getIntExtra(TAB, 0);
        switchMainTab(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void afterGetTitle(String title) {
    }

    @Override
    public void onBackPressed() {
        // From any other tab, Back goes to the first tab instead of leaving.
        if (cMainTab != 0) {
            switchMainTab(0);
        } else if (System.currentTimeMillis() - lastBackPressed < 2000) {
            finish();
        } else {
            lastBackPressed = System.currentTimeMillis();
            this.showToast("再次点击退出应用");
        }
    }

    private void checkUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    public void onClick(View view) {
        // Only direct children of the tab row count as tabs, and a child's position is its tab
        // index.
        if (view.getParent() == tabCtns) {
            int tab = tabCtns.indexOfChild(view);
            switchMainTab(tab);
        } else {
            switch (view.getId()) {
            }
        }
    }

    /**
     * Reselecting the current tab returns early, so its page is not reloaded. Otherwise the first
     * two children of the old container are deselected, and those of the new container are
     * selected.
     */
    public void switchMainTab(int tab) {
        if (cMainTab == tab) {
            return;
        }
        ViewGroup otabContainer = (ViewGroup) tabCtns.getChildAt(cMainTab);
        if (otabContainer != null) {
            otabContainer.getChildAt(0).setSelected(false);
            otabContainer.getChildAt(1).setSelected(false);
        }
        cMainTab = tab;
        ViewGroup tabContainer = (ViewGroup) tabCtns.getChildAt(cMainTab);
        tabContainer.getChildAt(0).setSelected(true);
        tabContainer.getChildAt(1).setSelected(true);
        String page = TAB_PAGES[tab];
        loadPageHtml(page);
    }
}
