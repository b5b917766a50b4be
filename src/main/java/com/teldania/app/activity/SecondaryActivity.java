/*
 * Shows a single web page: a URL when the Page extra is "url", otherwise a named page rendered by
 * loadPageHtml with the params string. onCreate reads both extras, calls initWebView and then
 * loads. Back steps through the web view's history before closing. If this activity is the task
 * root, finish starts MainActivity first, so closing it lands on the home screen instead of ending
 * the task. After a WeChat payment succeeds on the "pay" page, a new instance showing "pay_result"
 * replaces this one.
 */
package com.teldania.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;

public class SecondaryActivity extends BaseWebViewActivity {
    public final static String PAGE = "Page";
    public final static String PARAMS = "params";

    public static Intent getIntent(String page, String params, Context context) {
        Intent it = new Intent(context, SecondaryActivity.class);
        it.putExtra(PAGE, page);
        it.putExtra(PARAMS, params);
        return it;
    }

    @BaseActivity.id(R.id.topbar)
    private FrameLayout topbar;

    /**
     * afterGetTitle writes the loaded page's title into this view.
     */
    protected @BaseActivity.id(R.id.txt_title)
    TextView tvTitle;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_home:
                gotoHome(0);
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP and no single-top flag, a MainActivity already in the task is
     * finished and recreated along with everything above it. Its onCreate therefore reads the new
     * Tab extra.
     */
    public void gotoHome(int mainTab) {
        Intent intent = MainActivity.getIntent(mainTab, this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private String page;
    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadView();
        page = getIntent().getStringExtra(PAGE);
        params = getIntent().getStringExtra(PARAMS);
        initWebView();
        // page must be set, because equals is called on it. A launch without the Page extra throws
        // here.
        if (page.equals("url")) {
            webView.loadUrl(params);
        } else {
            loadPageHtml(page, params);
        }
    }

    @Override
    protected void afterGetTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // This is true, for example, after StartupActivity opened this page and finished itself.
        // MainActivity is started before this activity closes.
        if (isTaskRoot()) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
        super.finish();
    }

    @Override
    protected void onWechatPaySuccess() {
        super.onWechatPaySuccess();
        if (page.equals("charge")) {

        } else if (page.equals("pay")) {
            Intent intent = getIntent("pay_result", "", this);
            startActivity(intent);
            finish();
        }
    }
}
