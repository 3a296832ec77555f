package com.seldanix.view;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebTopTouchListener implements android.view.View.OnTouchListener {

	final ScrollViewContainer container;

	WebTopTouchListener(ScrollViewContainer scrollviewcontainer) {
		container = scrollviewcontainer;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		WebView webview = (WebView) view;
		// Pulling down is allowed only when the second view is scrolled to its top.
		if (webview.getScrollY() == 0 && container.currentViewIndex == 1) {
			container.canPullDown = true;
		} else {
			container.canPullDown = false;
		}
		return false;
	}
}
