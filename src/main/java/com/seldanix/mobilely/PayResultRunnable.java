/*
 * Logs the payment result and invokes the named page function with it wrapped as a single-element
 * array string, as in cb('["r"]').
 */
package com.seldanix.mobilely;

class PayResultRunnable implements Runnable {
	private final String payRes;
	private final String callbackName;
	final PayResultListener owner;

	PayResultRunnable(PayResultListener payresult, String s, String s1) {
		owner = payresult;
		payRes = s;
		callbackName = s1;
	}

	public void run() {
		System.out.println("payRes" + payRes);
		owner.activity.mWebView.loadUrl("javascript:" + callbackName
				+ "('[\"" + payRes + "\"]')");
	}
}
