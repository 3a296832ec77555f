// Stand-in for the Baidu location SDK's client options: setLocationMode(LocationMode),
// setCoorType(String) coordinate type, setScanSpan(int) scan span, setIsNeedAddress(boolean) need
// address. LocationMode stands in for the SDK's location mode enum.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/**
	 * Stored only; Baidu's client converts its fixes to this coordinate type.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
