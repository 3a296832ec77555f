/*
 * Handles message 1 from CsrfTokenCallback on the handler's thread: when the shared result is
 * "success", it hands the token to the listener first and then stores it in the ApiClient.
 */
package com.seldanix.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class CsrfHandler extends Handler {
	final CsrfTokenFetcher fetcher;

	CsrfHandler(CsrfTokenFetcher pFetcher) {
		this.fetcher = pFetcher;
	}

	@Override
	public void handleMessage(Message pMessage) {
		super.handleMessage(pMessage);

		switch (pMessage.what) {
		case 1:
			if (CsrfTokenFetcher.result.equals("success")) {
				fetcher.listener.onKeyValue(CsrfTokenFetcher.tokenName,
						CsrfTokenFetcher.tokenValue);
				this.fetcher.apiClient.setToken(CsrfTokenFetcher.tokenName,
						CsrfTokenFetcher.tokenValue);
			}
			break;
		default:
			break;
		}

	}
}
