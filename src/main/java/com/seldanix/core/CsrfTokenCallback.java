/*
 * Parses the token endpoint's JSON reply into CsrfTokenFetcher's static fields, then sends message
 * 1 so CsrfHandler acts on it. If any step throws, the exception is swallowed, and when that
 * happens before the send, no message goes out.
 */
package com.seldanix.core;

import org.json.JSONObject;

class CsrfTokenCallback implements JsonResultCallback {
	final CsrfTokenFetcher fetcher;

	CsrfTokenCallback(CsrfTokenFetcher pFetcher) {
		this.fetcher = pFetcher;
	}

	@Override
	public void onResult(JSONObject data) {
		JSONObject json = null;
		try {
			json = new JSONObject(data.toString());
			CsrfTokenFetcher.result = json.get("result").toString();

			if (CsrfTokenFetcher.result.equals("success")) {
				CsrfTokenFetcher.data = json.get("data").toString();
				JSONObject json_data = new JSONObject(CsrfTokenFetcher.data.toString());
				CsrfTokenFetcher.tokenName = json_data.get("token_name").toString();
				CsrfTokenFetcher.tokenValue = json_data.get("token_value").toString();

			}

			fetcher.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			
		}
	}
}
