/*
 * Pushes one location fix into the WebView page by calling a JavaScript function with a JSON
 * string argument.
 */
package com.seldanix.core;

import com.baidu.location.BDLocation;

import org.json.JSONObject;

import java.util.regex.Pattern;

class LocationUpdateTask implements Runnable {

	private static final Pattern FUNCTION_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	final LocationCallback callback;
	private final BDLocation location;

	LocationUpdateTask(LocationCallback pCallback, BDLocation pLocation) {
		this.callback = pCallback;
		this.location = pLocation;
	}

	@Override
	public void run() {
		String name = callback.utils.callbackName;
		// Only a plain identifier or dotted path such as app.onLocation passes; otherwise nothing
		// is loaded.
		if (name == null || !FUNCTION_NAME.matcher(name).matches()) {
			return;
		}
		callback.utils.webView.loadUrl("javascript:" + name + "('{\"city\":\"" + escapeJs(location.getCity()) +
				"\",\"addr\":\"" + escapeJs(location.getAddrStr()) + 
				"\",\"latitude\":" + location.getLatitude() + 
				",\"longitude\":" + location.getLongitude() + "}')");
	}

	private static String escapeJs(Object value) {
		// quote escapes the value and adds surrounding double quotes, which substring strips. The
		// apostrophe is escaped because the argument is single-quoted, and "%" becomes \x25 so the
		// URL carries no literal percent sign. A null value becomes "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1).replace("'", "\\'")
				.replace("%", "\\x25");
	}
}
