/*
 * Receives a token name and value for the start screen, but its onKeyValue body is empty, so
 * nothing happens.
 */
package com.seldanix.mobilely;

import com.seldanix.core.KeyValueCallback;

/**
 * 起始页Token回调
 */
class AppStartTokenCallback implements KeyValueCallback {

	final AppStartActivity activity;
	AppStartTokenCallback(AppStartActivity appStartActivity){
		activity = appStartActivity;
	}
	@Override
	public void onKeyValue(String tokenName, String tokenValue) {
	}

}
