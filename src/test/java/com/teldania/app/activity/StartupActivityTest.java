/*
 * Drives the app's start from the launcher: the splash asks for the write-settings grant when it
 * lacks it, then after a fixed delay hands over to the welcome pager on first use or to the main
 * screen otherwise, and its promo banner opens a web page. Time is advanced by hand on the main
 * looper, so each delay is checked at exact millisecond bounds, and the grant and first-use flag
 * are set before each launch.
 */
package com.teldania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.teldania.app.common.UserConfig;
import com.teldania.app.view.DotView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Splash, first-use welcome pager and promo banner, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    /**
     * Advances the main looper's clock by ms, running the tasks that fall due in that window.
     */
    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both flags are set before launch so the new splash starts up seeing them.
     */
    static Activity splash(boolean granted, boolean firstUse) {
        Launcher.grantWriteSettings(granted);
        UserConfig.setFirstUse(firstUse);
        return Launcher.launch();
    }

    /** The splash without the grant, back from the settings screen it asked for. */
    private static Activity backFromSettings(boolean granted) {
        Activity splash = splash(false, false);
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:com.teldania.app", ask.getDataString());
        Launcher.grantWriteSettings(granted);
        // The result is canceled in both uses, so only the grant set just above decides whether
        // the splash goes on or complains.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        return splash;
    }

    private static WelcomeActivity welcome() {
        Activity splash = splash(true, true);
        // 1500 ms is the splash delay; splashGoesOnAfterDelayOnceAllowed pins it between 1400 and
        // 1500.
        wait(1500);
        return Launcher.next(splash);
    }

    private static void leavesForMain(WelcomeActivity w) {
        // Leaving must also clear the first-use flag.
        assertFalse(UserConfig.isFirstUse());
        assertEquals(MainActivity.class, Launcher.next(w).getClass());
    }

    @Test
    public void splashGoesOnAfterDelayOnceAllowed() {
        Activity splash = backFromSettings(true);
        // Nothing has started at 1400 ms and the handover comes within the next 100, so the delay
        // lies in (1400, 1500].
        wait(1400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        wait(100);
        assertEquals(MainActivity.class, Launcher.next(splash).getClass());
    }

    @Test
    public void splashStillRefusedShowsToastAndStays() {
        Activity splash = backFromSettings(false);
        // After the same delay the splash shows the permission toast, starts nothing and stays
        // open.
        wait(1500);
        assertEquals("此应用需要修改系统配置权限，请允许", Launcher.toast());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstUseOpensWelcome() {
        assertEquals(WelcomeActivity.class, welcome().getClass());
    }

    @Test
    public void welcomeShowsThreePagesDotsFollowBackSwallowed() throws Exception {
        WelcomeActivity w = welcome();
        assertEquals(3, w.viewPager.getAdapter().getCount());
        // The dot indicator's index is private, so it is read by reflection.
        Field dot = DotView.class.getDeclaredField("curIndex");
        dot.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            // No smooth scroll, so the page is in place at once; idling lets posted work run
            // before the checks.
            w.viewPager.setCurrentItem(i, false);
            Launcher.idle();
            assertEquals(i, dot.getInt(w.dotView));
            boolean shown = false; // a page with its placeholder where the pager is scrolled to
            for (int c = 0; c < w.viewPager.getChildCount(); c++) {
                View p = w.viewPager.getChildAt(c);
                shown |= p.getLeft() == w.viewPager.getScrollX() && p.getBackground() != null;
            }
            assertTrue(shown);
        }
        // Back on the welcome pager is swallowed, so the activity must not start finishing.
        w.onBackPressed();
        assertFalse(w.isFinishing());
    }

    @Test
    public void welcomeTapLeavesForMain() {
        WelcomeActivity w = welcome();
        w.viewPager.getChildAt(0).performClick();
        leavesForMain(w);
    }

    @Test
    public void welcomeLeftSwipeOnLastPageLeavesForMain() {
        WelcomeActivity w = welcome();
        w.viewPager.setCurrentItem(2, false);
        Launcher.idle();
        long t = SystemClock.uptimeMillis();
        // Touches 20 ms apart at y 200 drag from x 300 to 60, 240 px leftward in 60 ms, past the
        // end of the last page.
        float[] xs = {300, 260, 150, 60};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 200, 0));
        }
        leavesForMain(w);
    }

    @Test
    public void promoBannerOpensItsUrl() {
        Activity splash = splash(true, false);
        // Without first use the splash shows the promo banner, whose view id is activity.
        splash.findViewById(R.id.activity).performClick();
        SecondaryActivity page = Launcher.next(splash);
        assertEquals("http://www.promo.example/activity?app", shadowOf(page.webView).getLastLoadedUrl());
        wait(1500);
        // Once the banner was opened, the splash starts nothing more after its delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
