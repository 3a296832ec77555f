/*
 * Loads all rows of zsly_province_city with type '1' in the background and flags the one whose id
 * equals targetId. The list and that row's position go to the host handler with what 1. Unlike the
 * city loaders, targetId 0 gets no first-row fallback.
 */
package com.seldanix.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.seldanix.database.RawDatabaseLoader;
import com.seldanix.model.Area;

import java.util.ArrayList;
import java.util.List;

class ProvinceLoadThread extends Thread {
	final ProvinceCityHost host;
	private final int targetId;

	ProvinceLoadThread(ProvinceCityHost host, int targetId) {
		super();
		this.host = host;
		this.targetId = targetId;
	}

	public void run() {
		int selectedIndex = 0;
		RawDatabaseLoader db = new RawDatabaseLoader(host.context);
		db.openDatabase();
		SQLiteDatabase dbase = db.getDatabase();
		List<Area> list = new ArrayList<Area>();
		try {
			Cursor cursor = dbase.rawQuery(
					"SELECT * FROM zsly_province_city WHERE type='1'", null);
			int i = 0;
			while (cursor.moveToNext()) {
				Area area = new Area();
				if (this.targetId == Integer.valueOf(cursor.getString(0))
						.intValue()) {
					area.setSelected(true);
					// Stays 0 when no id matches targetId.
					selectedIndex = i;
				} else {
					area.setSelected(false);
				}
				area.setId(cursor.getString(0));
				area.setCode(cursor.getString(1));
				area.setName(cursor.getString(2));
				area.setRemark(cursor.getString(3));
				list.add(area);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so even after a failed query the database is closed and a message is
		// sent, holding the rows read so far, possibly none.
		db.closeDatabase();
		dbase.close();
		Message msg = new Message();
		msg.arg1 = selectedIndex;
		msg.what = 1;
		msg.obj = list;
		this.host.handler.sendMessage(msg);
	}
}
