// Stand-in for the app's WeChat Pay wrapper: no WeChat app or pay service here, so no payment is
// made. Billing stand-in: sendPay() always answers unpaid, delivering the result the way a pay
// answer reaches the paying activity (onNewIntent, int extra "result", 0 = paid) with WeChat's
// user-cancelled code.
package com.seldanix.mobilely.wxpay;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;

public class WXPayUtil {
	private final Activity activity;

	public WXPayUtil(Activity activity, JSONObject order) {
		this.activity = activity;
	}

	public void sendPay() {
		Intent intent = new Intent(activity, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("result", BaseResp.ErrCode.ERR_USER_CANCEL);
		activity.startActivity(intent);
	}
}
