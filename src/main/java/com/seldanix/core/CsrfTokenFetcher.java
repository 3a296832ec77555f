/*
 * Fetches a CSRF token name and value over HTTP and passes them to a listener and to the
 * application's ApiClient. fetchToken starts the request, CsrfTokenCallback fills the static
 * fields and CsrfHandler reads them. The statics are shared by every instance, so the latest reply
 * wins.
 */
package com.seldanix.core;

import android.content.Context;

import com.seldanix.app.RecommendApplication;

public class CsrfTokenFetcher {

	static String result;
	static String data;
	static String tokenName;
	static String tokenValue;
	private String[] params;
	KeyValueCallback listener;
	/**
	 * Built with the no-argument Handler constructor, so the fetcher must be created on a thread
	 * that has a Looper.
	 */
	CsrfHandler handler = new CsrfHandler(this);
	JsonResultCallback callback = new CsrfTokenCallback(this);
	private Context context;
	ApiClient apiClient;

	public CsrfTokenFetcher(Context pContext) {
		this.context = pContext;
		this.apiClient = ((RecommendApplication) this.context
				.getApplicationContext()).getApiClient();
	}

	public void fetchToken() {
		params = new String[] { "" };
		new HttpRequestTask(context, "https://app.example/tools/user/getCsrfToken",
				params, callback).execute(new String[] { "Get" });

	}

	public void setListener(KeyValueCallback pListener) {
		this.listener = pListener;
	}

	/**
	 * Forgets the last token result, e.g. before fetching again after a wrong_token answer.
	 */
	public void clear() {
		result = null;
		data = null;
		tokenName = null;
		tokenValue = null;
	}

}
