/*
 * Checks how MyApp applies the stored theme and push settings when it starts, and that
 * UserConfig's values outlive its in-memory state. Before each test UserConfig's static preference
 * and user fields are nulled and initialised again from the application, and after it they are
 * only nulled; calling app.onCreate again replays startup with whatever the test just stored.
 */
package com.teldania.app.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.igexin.sdk.PushManager;
import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.teldania.app.activity.SecondaryActivity;
import com.teldania.app.bean.UserInfo;
import com.teldania.app.util.UserGuideUtil;
import com.teldania.app.view.UserGuide;

import java.lang.reflect.Field;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    /**
     * The application Robolectric created for this test run, which the cast requires to be a
     * MyApp.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    /** Drops UserConfig's in-memory state, as a new process would; with an app, reads its settings again. */
    private static void restartSettings(MyApp app) throws Exception {
        for (String name : new String[] {"sp", "userInfo"}) {
            Field f = UserConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            // Both fields are static, so the receiver passed to set is null.
            f.set(null, null);
        }
        if (app != null) UserConfig.init(app);
    }

    @Before
    public void setUp() throws Exception {
        restartSettings(app);
    }

    /** So that the next test's app reads its own settings, not these. */
    @After
    public void tearDown() throws Exception {
        restartSettings(null);
    }

    @Test
    public void nightModeStartsOnTheNightThemeAndKeepsTheMainTheme() {
        UserConfig.setMainTheme(MyTheme.THEME_DEFAULT);
        UserConfig.setNightMode(true);
        // Night mode wins at start without overwriting the stored main theme.
        app.onCreate();
        assertEquals(MyTheme.THEME_NIGHT, MyApp.getMyTheme().getId());
        assertEquals(MyTheme.THEME_DEFAULT, UserConfig.getMainTheme());
        Activity screen = Launcher.start(SecondaryActivity.getIntent("index", "", app));
        TypedValue color = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.theme_main_color, color, true);
        // A screen started afterwards resolves the theme's main color to the night value, the same
        // one MyTheme reports in the next test.
        assertEquals(0xFF37474F, color.data);
    }

    @Test
    public void switchThemeIgnoresAnUnknownIdAndEachThemeHasItsMainColor() {
        MyApp.switchTheme(MyTheme.THEME_DEFAULT);
        // 99 names no theme, so the default set just before stays.
        MyApp.switchTheme(99);
        assertEquals(MyTheme.THEME_DEFAULT, MyApp.getMyTheme().getId());
        assertEquals(0xFFD32F2F, MyApp.getMyTheme().getMainColor());
        assertEquals(0xFF37474F, MyTheme.getTheme(MyTheme.THEME_NIGHT).getMainColor());
    }

    @Test
    public void pushOffTurnsPushOffAtStart() {
        UserConfig.setIsPushOn(false);
        // Each onCreate reads the push flag and turns push off or on to match.
        app.onCreate();
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        UserConfig.setIsPushOn(true);
        app.onCreate();
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void userTokenAndGuidesSurviveARestartOfTheSettings() throws Exception {
        assertFalse(UserConfig.isLogined());
        UserInfo user = new UserInfo();
        user.setId("7");
        user.setName("Li");
        UserConfig.updateUserInfo(user);
        UserConfig.setRequestToken("tok");
        UserConfig.setGuided(3);
        // Everything read below now comes from stored preferences, not from memory.
        restartSettings(app);
        assertEquals("7", UserConfig.getUID());
        assertEquals("Li", UserConfig.getUserInfo().getName());
        assertEquals("tok", UserConfig.getRequestToken());
        assertTrue(UserConfig.isLogined());
        assertTrue(UserConfig.isGuided(3));
        // Marking guide 3 does not mark guide 4.
        assertFalse(UserConfig.isGuided(4));
    }

    @Test
    public void checkGuideShowsNothingWithTheEmptyConfigurationList() {
        FrameLayout page = new FrameLayout(app);
        // With no guides configured, checkGuide adds no view to the page and leaves the guide
        // unmarked.
        assertFalse(UserGuideUtil.checkGuide(UserGuideUtil.GUIDE_MAIN_ADD, page));
        assertEquals(0, page.getChildCount());
        assertFalse(UserConfig.isGuided(UserGuideUtil.GUIDE_MAIN_ADD));
        // The guide layout itself still inflates to a UserGuide.
        assertTrue(LayoutInflater.from(app).inflate(R.layout.user_guide, page, false) instanceof UserGuide);
    }
}
