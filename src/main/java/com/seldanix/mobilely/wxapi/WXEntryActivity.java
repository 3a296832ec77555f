package com.seldanix.mobilely.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.seldanix.core.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its answers to <package>.wxapi.WXEntryActivity. A granted login leaves its code as
 * PersonInfo WX_CODE, which LoginModeActivity reads when it shows again.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.getWxApi(this).handleIntent(getIntent(), this);
		// Finishes right after handing the intent on, so this screen never stays visible.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only successful login replies are kept; cancelled, denied or other reply types leave
		// WX_CODE as it was.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			AppUtils.savePreference(this, "PersonInfo", "WX_CODE", ((SendAuth.Resp) resp).code);
		}
	}
}
