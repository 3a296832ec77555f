// Stand-in for the Baidu location SDK's fix: an Android Location with the city and address that
// its extras carry ("city", "addr"), or empty ones. Member names are the obfuscated ones the app
// calls: i() city, h() address, b() latitude, c() longitude.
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

	public String i() {
		return city;
	}

	public String h() {
		return address;
	}

	public double b() {
		return latitude;
	}

	public double c() {
		return longitude;
	}
}
