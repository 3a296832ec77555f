/*
 * Touch listener for the upper web view of ScrollViewContainer; on each touch event it flags
 * whether the page is scrolled to its bottom, which lets the container pull up to its second view.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebBottomTouchListener implements android.view.View.OnTouchListener {

	final ScrollViewContainer container;

	WebBottomTouchListener(ScrollViewContainer scrollViewContainer) {
		container = scrollViewContainer;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		WebView webview = (WebView) view;
		// Content height is in page units, and multiplying by the scale gives pixels comparable to
		// scrollY. Example: 2000 * 1.5 = 3000, and an 800 px view at scrollY 2195 ends at 2995, 5
		// px short, which counts as the bottom.
		float contentHeight = webview.getContentHeight() * webview.getScale();
		float visibleBottom = webview.getHeight() + webview.getScrollY();
		// The 10 px tolerance absorbs rounding. The check applies only while the first view is
		// showing, and the listener is called on every touch event that meets it.
		if (contentHeight - visibleBottom < 10F && container.currentViewIndex == 0) {
			container.canPullUp = true;
			if (container.bottomListener != null) {
				container.bottomListener.onBottomReached();
			}
		} else {
			container.canPullUp = false;
		}
		// Returning false leaves the touch to the web view, so it still scrolls.
		return false;
	}
}
