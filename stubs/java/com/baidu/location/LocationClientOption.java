// Stand-in for the Baidu location SDK's client options, with the obfuscated setter names the app
// calls: a(r) mode, a(String) coordinate type, a(int) scan span, a(boolean) need address.
package com.baidu.location;

public class LocationClientOption {

	r mode;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void a(r mode) {
		this.mode = mode;
	}

	public void a(String coorType) {
		this.coorType = coorType;
	}

	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void a(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
