/*
 * Covers the four-tab main screen and the secondary page screen, using helpers that BridgeTest
 * also uses. main reaches MainActivity the way the launcher does, and secondary opens a page above
 * another screen. assertTab checks both the selected tab and the loaded page. The tests cover the
 * update check at launch, tab clicks, the back-key rules, and the secondary screen's back, home,
 * title and reload-on-resume behaviour.
 */
package com.teldania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main tabs and the secondary page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The main screen as the launcher reaches it after first use. */
    static MainActivity main() {
        // Waiting 1.5 s lets the splash start its next screen, which Launcher.next then builds.
        android.app.Activity splash = StartupActivityTest.splash(true, false);
        StartupActivityTest.wait(1500);
        return Launcher.next(splash);
    }

    static Intent intent(String page, String params) {
        return SecondaryActivity.getIntent(page, params, RuntimeEnvironment.getApplication());
    }

    /** A secondary screen above another one in its task. */
    static SecondaryActivity secondary(String page, String params) {
        SecondaryActivity s = Launcher.start(intent(page, params));
        // Not the task root, so finishing this screen starts no MainActivity.
        shadowOf(s).setIsTaskRoot(false);
        return s;
    }

    static String url(BaseWebViewActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    static void assertTab(MainActivity m, int tab, String page) {
        ViewGroup tabs = m.findViewById(R.id.tabs);
        for (int i = 0; i < 4; i++) {
            ViewGroup t = (ViewGroup) tabs.getChildAt(i);
            // Only the expected tab may have both of its first two children selected; the other
            // three must not.
            assertEquals(i == tab, t.getChildAt(0).isSelected() && t.getChildAt(1).isSelected());
        }
        // Tab pages load without a query string.
        assertEquals("file:///android_asset/html/" + page + ".html", url(m));
    }

    @Test
    public void tabsOpenSwitchAndCheckUpdate() {
        // The counter is reset so that exactly one update check from this launch is seen.
        UmengUpdateAgent.checks = 0;
        MainActivity m = main();
        assertTab(m, 0, "index");
        assertEquals(1, UmengUpdateAgent.checks);
        ((ViewGroup) m.findViewById(R.id.tabs)).getChildAt(1).performClick();
        assertTab(m, 1, "sell_service");
        // getIntent opens MainActivity directly on the given tab, here 2.
        assertTab(Launcher.start(MainActivity.getIntent(2, RuntimeEnvironment.getApplication())), 2, "recycle_service");
    }

    @Test
    public void backReturnsToFirstTabThenTwiceWithin2sExits() throws InterruptedException {
        MainActivity m = Launcher.start(MainActivity.getIntent(3, RuntimeEnvironment.getApplication()));
        // Back on tab 3 returns to tab 0 instead of leaving.
        m.onBackPressed();
        assertTab(m, 0, "index");
        // On tab 0, the first back only shows the exit toast.
        m.onBackPressed();
        assertEquals("再次点击退出应用", Launcher.toast());
        Thread.sleep(2100); // the app reads the wall clock
        // After 2.1 s the earlier press has expired, so this back only shows the toast again; the
        // next one, within 2 s, finishes.
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void secondaryLoadsPageWithParamsAndShowsTitle() {
        SecondaryActivity s = secondary("goods", "id=5");
        assertEquals("file:///android_asset/html/goods.html?id=5", url(s));
        // An empty params string adds no question mark.
        assertEquals("file:///android_asset/html/pay_result.html", url(secondary("pay_result", "")));
        // A finished page copies the WebView's title into the title bar.
        shadowOf(s.webView).getWebViewClient().onPageFinished(s.webView, url(s));
        assertEquals(s.webView.getTitle(), s.tvTitle.getText().toString());
    }

    @Test
    public void secondaryBackWalksHistoryFirstAndBackButtonCloses() {
        SecondaryActivity s = secondary("goods", "");
        // With history, back steps the WebView back once; without history, back finishes the
        // screen.
        shadowOf(s.webView).setCanGoBack(true);
        s.onBackPressed();
        assertEquals(1, shadowOf(s.webView).getGoBackInvocations());
        assertFalse(s.isFinishing());
        shadowOf(s.webView).setCanGoBack(false);
        s.onBackPressed();
        assertTrue(s.isFinishing());
        SecondaryActivity t = secondary("goods", "");
        // The back button finishes the screen at once, ignoring history, and starts nothing.
        t.findViewById(R.id.btn_back).performClick();
        assertTrue(t.isFinishing());
        assertNull(shadowOf(t).getNextStartedActivity());
    }

    @Test
    public void secondaryHomeButtonAndLastScreenOpenMain() {
        SecondaryActivity s = secondary("goods", "");
        s.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        // Home asks for MainActivity on tab 0 with CLEAR_TOP, which removes screens above an
        // existing main screen.
        assertEquals(0, home.getIntExtra(MainActivity.TAB, -1));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTab(Launcher.start(home), 0, "index");
        // A secondary that is the task root starts MainActivity when it finishes.
        shadowOf(s).setIsTaskRoot(true);
        s.finish();
        assertEquals(MainActivity.class, Launcher.next(s).getClass());
    }

    @Test
    public void secondaryResumeReloadsExceptListedPages() {
        // goods reloads on resume and login does not; the title, cleared beforehand, shows which
        // one reloaded.
        for (String page : new String[] {"goods", "login"}) {
            ActivityController<SecondaryActivity> c = Robolectric.buildActivity(SecondaryActivity.class, intent(page, "")).setup();
            SecondaryActivity s = c.get();
            shadowOf(s.webView).performSuccessfulPageLoadClientCallbacks(); // loads now report onPageFinished
            s.tvTitle.setText("");
            // A reload finishes the page again and refills the title, here equal to the URL;
            // login's title stays empty.
            c.pause().resume();
            Launcher.idle();
            assertEquals(page.equals("login") ? "" : url(s), s.tvTitle.getText().toString());
        }
    }
}
