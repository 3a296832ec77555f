package com.seldanix.view;

/**
 * Told when a CustomWebView has finished loading its page.
 */
public interface LoadingListener {

	/**
	 * Called from the WebChromeClient whenever the page's progress reaches 100.
	 */
	public void dismissLoading();
}
