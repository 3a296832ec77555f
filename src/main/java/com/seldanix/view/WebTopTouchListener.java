/*
 * Touch listener for the lower web view: it allows pulling back down only while the second view is
 * showing and its page is scrolled to the very top.
 */
package com.seldanix.view;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebTopTouchListener implements android.view.View.OnTouchListener {

	final ScrollViewContainer container;

	WebTopTouchListener(ScrollViewContainer scrollViewContainer) {
		container = scrollViewContainer;
	}

	public boolean onTouch(View view, MotionEvent event) {
		WebView webview = (WebView) view;
		if (webview.getScrollY() == 0 && container.currentViewIndex == 1) {
			container.canPullDown = true;
		} else {
			container.canPullDown = false;
		}
		// Returns false so the web view still handles the touch itself.
		return false;
	}
}
