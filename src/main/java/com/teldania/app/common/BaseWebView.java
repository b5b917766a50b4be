/*
 * Passes each scroll change of the WebView on to at most one listener. A later
 * setScrollChangeListener call replaces the earlier listener, and null stops the forwarding.
 */
package com.teldania.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to a listener.
 */
public class BaseWebView extends WebView {

	public interface ScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollChangeListener scrollChangeListener;

	public BaseWebView(Context context) {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The WebView's own scroll handling runs before the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
