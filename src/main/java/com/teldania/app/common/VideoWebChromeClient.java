/*
 * Plays web video full screen by moving the player view that the WebView offers into a separate
 * container and hiding the WebView until the view is hidden again. The handler is told of each
 * switch, and inCustomView tells callers whether a full-screen view is showing.
 */
package com.teldania.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebChromeClient extends WebChromeClient {

    private ViewGroup fullWebViewContainer;
    private View mCustomView;
    private CustomViewCallback customViewCallback;
    private WebView webView;
    private VideoFullScreenHandler handler;

    public VideoWebChromeClient(WebView webView, ViewGroup fullWebViewContainer, VideoFullScreenHandler handler) {
        this.webView = webView;
        this.fullWebViewContainer = fullWebViewContainer;
        this.handler = handler;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is kept; an offer made while one is showing is refused at once
        // through its callback.
        if (mCustomView != null)
            callback.onCustomViewHidden();
        else {
            mCustomView = view;
            webView.setVisibility(View.GONE);
            fullWebViewContainer.setVisibility(View.VISIBLE);
            fullWebViewContainer.addView(view);
            customViewCallback = callback;
            handler.onFullScreen();
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Does nothing when no view is showing; otherwise the callback is told the view is gone
        // before mCustomView is cleared and the handler is notified.
        if (mCustomView != null) {
            webView.setVisibility(View.VISIBLE);
            fullWebViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            fullWebViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
            handler.onExitFullScreen();
        }
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public interface VideoFullScreenHandler {
        void onFullScreen();
        void onExitFullScreen();
    }
}
