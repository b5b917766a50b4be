package com.teldania.app.common;

import android.webkit.WebChromeClient;

/**
 * Plain chrome client set by BaseWebViewActivity.initWebView before its own client replaces it.
 */
public class JsWebChromeClient extends WebChromeClient {
}
