package com.teldania.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's screens as Android does: the launcher intent from the package manager, then
 * each activity a screen starts, built from the intent it started.
 */
public final class Launcher {
    private Launcher() {
    }

    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names, then runs what it posted. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that {@code from} started, started in turn; null when it started none. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Launcher.<T>start(intent);
    }

    /** Grants or refuses the write-settings permission that the splash asks for. */
    public static void grantWriteSettings(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the condition holds: other threads post their results there. */
    public static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /** Calls a method of an interface registered on the WebView as a page does; it must be exposed to JS. */
    public static Object js(WebView w, String iface, String name, Object... args) throws Exception {
        Object o = shadowOf(w).getJavascriptInterface(iface);
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getAnnotation(JavascriptInterface.class) != null) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new AssertionError(name);
    }

    /** The text of the latest toast, plain or with the view ToastUtil gives it; null for none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
