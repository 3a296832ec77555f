// Stand-in for the app's Alipay wrapper: the Alipay SDK is not available, so no payment is made.
// Billing stand-in: it always answers unpaid, handing the callback "failure", the word
// BreakActivity gives the page for a payment that did not go through.
package com.seldanix.mobilely.alipay;

import android.app.Activity;

import org.json.JSONObject;

public class AlipayUtil {

	public interface PayCallback {
		void payCallback(String result);
	}

	public AlipayUtil(Activity activity, JSONObject order, PayCallback callback) {
		callback.payCallback("failure");
	}
}
