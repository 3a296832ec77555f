package com.seldanix.core;

import android.content.Context;
import android.os.Handler;

/**
 * Loads provinces, cities and districts from the region database on worker threads; each
 * result goes to handler as message 1, 2 or 3 with the list in obj and the selected index in
 * arg1.
 */
public class ProvinceCityHost {

	Context context;
	Handler handler;

	public ProvinceCityHost(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Each call starts its own thread, so two quick calls may post their messages in either order.
	 */
	public void loadProvinces(int selectedId) {
		new ProvinceLoadThread(this, selectedId).start();
	}

	public void loadCities(String provinceId, int selectedId) {
		new CityLoadThread(this, provinceId, selectedId).start();
	}

	public void loadDistricts(String cityId, int selectedId) {
		new CityWithSelectionLoadThread(this, cityId, selectedId).start();
	}
}
