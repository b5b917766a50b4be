/*
 * Gives share and payment tests a SecondaryActivity opened on a named page, a way to call the
 * page's Android bridge as script would, and a way to deliver a WeChat answer through the app's
 * entry activities. Before every test it clears the SDK classes' static SENT lists and canned
 * answers, ShareActivity's stored results and BaseWebViewActivity's two payStr fields, so nothing
 * carries over between tests. open keeps the controller in screen and the activity in act. bridge,
 * webView, wechatReplies and startedPages all work on that latest screen, so open must run first.
 */
package com.teldania.app.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.teldania.app.activity.BaseWebViewActivity;
import com.teldania.app.activity.SecondaryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A secondary screen built from the app's own intent, and the other apps' side of the talk. */
abstract class ShareTestBase {
    ActivityController<SecondaryActivity> screen;
    SecondaryActivity act;

    /**
     * Statics outlive any activity, so they are reset before each test; the Alipay status starts
     * at 6001, so a test that pays without setting one gets that status.
     */
    @Before
    public void resetStatics() throws Exception {
        WXAPIFactory.SENT.clear();
        WeiboShareSDK.SENT.clear();
        ShareActivity.setWechatResult(null);
        ShareActivity.setWeiboResult(null);
        PayTask.setResultStatus("6001");
        Tencent.setLoginAnswer(null);
        // payStr1 and payStr2 are static fields reached by reflection; if either is renamed,
        // getDeclaredField throws NoSuchFieldException and every test here fails in setup.
        for (String name : new String[] {"payStr1", "payStr2"}) {
            Field f = BaseWebViewActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Builds the screen from SecondaryActivity's own getIntent with empty params, takes it through
     * create, start and resume, and runs what it posted; a second call replaces screen and act.
     */
    SecondaryActivity open(String page) {
        Context app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(SecondaryActivity.class, SecondaryActivity.getIntent(page, "", app)).setup();
        Launcher.idle();
        return act = screen.get();
    }

    /** A page's call on the Android bridge. */
    void bridge(String method, String arg) throws Exception {
        Launcher.js(webView(), "Android", method, arg);
        Launcher.idle();
    }

    WebView webView() {
        return act.findViewById(R.id.webView);
    }

    /** WeChat answers through the entry class it names in the app's package; the screen resumes. */
    void wechatReplies(String entry, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String pkg = act.getPackageName();
        Intent it = new Intent().setClassName(pkg, pkg + ".wxapi." + entry).putExtras(b);
        // The entry class must be exported, because WeChat starts it from outside the app.
        assertTrue(act.getPackageManager().resolveActivity(it, 0).activityInfo.exported);
        // The screen is paused as when the user leaves for WeChat, the entry activity must finish
        // on its own, and the screen is resumed afterwards as when the user comes back.
        screen.pause();
        assertTrue(Launcher.start(it).isFinishing());
        screen.resume();
        Launcher.idle();
    }

    /** The secondary pages started, as "page?params", oldest first (the shadow hands out newest first). */
    List<String> startedPages() {
        List<String> pages = new ArrayList<String>();
        // Each call removes one intent, so the loop drains them all; intents without a PAGE extra
        // are dropped.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            if (i.hasExtra(SecondaryActivity.PAGE)) {
                pages.add(0, i.getStringExtra(SecondaryActivity.PAGE) + "?" + i.getStringExtra(SecondaryActivity.PARAMS));
            }
        }
        return pages;
    }
}
