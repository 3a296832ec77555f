// Stand-in for the Baidu location SDK's fix: an Android Location with the city and address that
// its extras carry ("city", "addr"), or empty ones: getCity(), getAddrStr(), getLatitude(),
// getLongitude().
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String address;

	BDLocation(Location location, boolean needAddress) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		Bundle extras = location.getExtras();
		if (needAddress && extras != null) {
			city = extras.getString("city", "");
			address = extras.getString("addr", "");
		} else {
			city = "";
			address = "";
		}
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
