/*
 * Calls the JavaScript interfaces the app registers on its WebView, the way a page would, and
 * checks the results through Robolectric shadows: started activities, toasts, finishing screens
 * and loaded URLs. The calls covered are navigation and info on the Android interface, the
 * LocalStorage key/value interface, and the chrome client's file chooser. Screens come from
 * MainActivityTest's helpers.
 */
package com.teldania.app.activity;

import static com.teldania.app.activity.MainActivityTest.assertTab;
import static com.teldania.app.Launcher.js;
import static com.teldania.app.activity.MainActivityTest.main;
import static com.teldania.app.activity.MainActivityTest.url;
import static com.teldania.app.activity.MainActivityTest.secondary;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teldania.app.Launcher;
import com.teldania.app.common.LocalStorage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Each navigation call gets one string, a JSON-like object written with single quotes.
     */
    private static void nav(BaseWebViewActivity a, String call, String vo) throws Exception {
        js(a.webView, "Android", call, vo);
    }

    @Test
    public void jspageSwitchesTabOrOpensSecondaryAndReplaceCloses() throws Exception {
        MainActivity m = main();
        // A tab page switches the main screen's tab in place; "me" is tab 3.
        nav(m, "jspage", "{page:'me',params:'',replace:0}");
        Launcher.idle();
        assertTab(m, 3, "me");
        // Any other page opens a SecondaryActivity that loads the page file with params appended
        // after a question mark.
        nav(m, "jspage", "{page:'goods',params:'id=1',replace:0}");
        SecondaryActivity s = Launcher.next(m);
        assertEquals("file:///android_asset/html/goods.html?id=1", url(s));
        // Makes s a screen above another one; a secondary that is the task root starts
        // MainActivity when it finishes.
        shadowOf(s).setIsTaskRoot(false);
        nav(s, "jspage", "{page:'recycle_service',params:'',replace:0}");
        Launcher.idle();
        // From a secondary screen, a tab page starts MainActivity on that tab (2 here), and
        // neither screen finishes.
        assertTab(Launcher.next(s), 2, "recycle_service");
        assertFalse(s.isFinishing() || m.isFinishing());
        // replace:1 finishes the current screen and starts the new page in its place.
        nav(s, "jspage", "{page:'me_info',params:'',replace:1}");
        assertTrue(s.isFinishing());
        assertEquals("me_info", shadowOf(s).getNextStartedActivity().getStringExtra(SecondaryActivity.PAGE));
        SecondaryActivity t = secondary("goods", "");
        // Replacing with a tab page also finishes the secondary screen.
        nav(t, "jspage", "{page:'index',params:'',replace:1}");
        Launcher.idle();
        assertTrue(t.isFinishing());
    }

    @Test
    public void otherNavigationCallsAndBadJson() throws Exception {
        SecondaryActivity s = secondary("goods", "");
        // Every call must ignore text that is not JSON: no crash and no activity started.
        for (String call : new String[] {"jspage", "jsinfo", "jshuabeipay", "jsloading", "jsloaded", "jssaidan"}) {
            nav(s, call, "not json");
        }
        Launcher.idle();
        assertNull(shadowOf(s).getNextStartedActivity());
        // jsinfo shows its info text as a toast.
        nav(s, "jsinfo", "{info:'已保存'}");
        assertEquals("已保存", Launcher.toast());
        // jshuabeipay hands the data URL to an ACTION_VIEW intent instead of loading it in the
        // WebView.
        nav(s, "jshuabeipay", "{data:'https://pay.example/hb?x=1'}");
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.example/hb?x=1", view.getDataString());
        // jsMeiQia starts the conversation activity named below and leaves this screen open.
        nav(s, "jsMeiQia", "");
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity",
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertFalse(s.isFinishing());
        nav(s, "jsback", "");
        assertTrue(s.isFinishing());
    }

    @Test
    public void localStorageInsertsUpdatesRemovesClears() throws Exception {
        Field instance = LocalStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // drop an earlier test's app context
        WebView w = main().webView;
        String ls = "LocalStorage";
        // setItem on an existing key overwrites it, so a reads back "2"; getItem on a missing key
        // returns null.
        js(w, ls, "setItem", "a", "1");
        js(w, ls, "setItem", "a", "2");
        js(w, ls, "setItem", "b", "3");
        assertEquals("2", js(w, ls, "getItem", "a"));
        js(w, ls, "removeItem", "a");
        assertNull(js(w, ls, "getItem", "a"));
        assertEquals("3", js(w, ls, "getItem", "b"));
        // clear removes every key, not just one.
        js(w, ls, "clear");
        assertNull(js(w, ls, "getItem", "b"));
    }

    @Test
    public void fileChooserReturnsPickedOrCaptureUris() {
        MainActivity m = main();
        WebChromeClient chrome = shadowOf(m.webView).getWebChromeClient();
        // A one-element array lets the lambda record what the callback received.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = v -> got[0] = v;
        Uri a = Uri.parse("content://media/1");
        Uri b = Uri.parse("content://media/2");
        Intent two = new Intent();
        two.setClipData(ClipData.newRawUri("", a));
        two.getClipData().addItem(new ClipData.Item(b));
        // The three replies are a single data Uri, two Uris in ClipData, and no intent at all; the
        // last is answered with the camera capture file.
        Intent[] replies = {new Intent().setData(a), two, null};
        for (int i = 0; i < 3; i++) {
            chrome.onShowFileChooser(m.webView, callback, null);
            Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
            shadowOf(m).receiveResult(pick, Activity.RESULT_OK, replies[i]);
            // ClipData items come back in order; a single data Uri becomes a one-element array.
            if (i < 2) assertArrayEquals(i == 0 ? new Uri[] {a} : new Uri[] {a, b}, got[0]);
        }
        assertTrue(got[0][0].toString().matches("file:.*/IMG_\\d+\\.jpg")); // no data: the capture file
        chrome.onShowFileChooser(m.webView, callback, null);
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]); // cancelled: the page is answered, so its input opens again
    }
}
