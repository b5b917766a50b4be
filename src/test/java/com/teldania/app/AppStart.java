/*
 * Walks from screen to screen. Each screen gets two seconds of main-looper time, then its loaded
 * page and latest toast are printed, and the activity it started is started in turn. The walk ends
 * when a screen starts nothing, or starts an intent this process cannot build.
 */
package com.teldania.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher under Robolectric and prints each screen it reaches.
 * Run with {@code mvn -B test -Dtest=AppStart}; {@code -Dgrant=true} grants write-settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Boolean.getBoolean reads a system property, so the permission is refused unless
        // -Dgrant=true is given.
        Launcher.grantWriteSettings(Boolean.getBoolean("grant"));
        Activity screen = Launcher.launch();
        while (screen != null) {
            System.out.println("screen: " + screen.getClass().getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            WebView webView = screen.findViewById(R.id.webView);
            if (webView != null) {
                System.out.println("  page: " + shadowOf(webView).getLastLoadedUrl());
            }
            if (Launcher.toast() != null) {
                System.out.println("  toast: " + Launcher.toast());
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("  starts: " + next);
            // An intent with no component, or with another package's component, ends the walk
            // instead of being started.
            screen = next.getComponent() != null && screen.getPackageName().equals(next.getComponent().getPackageName())
                    ? Launcher.start(next) : null;
        }
    }
}
