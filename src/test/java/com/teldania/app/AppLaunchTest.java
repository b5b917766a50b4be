/*
 * Checks that the launcher intent opens StartupActivity. With write-settings granted and first use
 * already past, the splash then moves on to MainActivity after 1.5 s of main-looper time.
 */
package com.teldania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teldania.app.activity.MainActivity;
import com.teldania.app.activity.StartupActivity;
import com.teldania.app.common.UserConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    @Test
    public void launcherIntentReachesTheNextScreen() {
        Launcher.grantWriteSettings(true);
        UserConfig.setFirstUse(false);
        Activity splash = Launcher.launch();
        assertEquals(StartupActivity.class, splash.getClass());
        // Advances the looper clock so that work the splash posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class, Launcher.next(splash).getClass());
    }
}
