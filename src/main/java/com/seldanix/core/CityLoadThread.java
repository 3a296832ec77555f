/*
 * Loads, on a background thread, every row of zsly_province_city whose parent_id matches the given
 * id and turns each row into an Area. One row is marked as selected, and the list and the selected
 * position go to the host's handler as a message with what 2. The host supplies the context that
 * opens the database and the handler that receives the result.
 */
package com.seldanix.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.seldanix.database.RawDatabaseLoader;
import com.seldanix.model.Area;

import java.util.ArrayList;
import java.util.List;

// 后台按 parent_id 加载下级区域数据的线程
class CityLoadThread extends Thread {
	private final String parentId;
	/**
	 * Id of the row to pre-select; 0 means the first row returned is selected instead.
	 */
	private final int selectedId;
	final ProvinceCityHost host;
	
	CityLoadThread(ProvinceCityHost host, String parentId, int selectedId) {
		super();
		this.host = host;
		this.parentId = parentId;
		this.selectedId = selectedId;
	}

	public void run() {
		// Stays 0 when no row matches, so the handler then gets position 0 even though no Area is
		// flagged selected.
		int selectedIndex = 0;
		RawDatabaseLoader dbHelper = new RawDatabaseLoader(host.context);
		dbHelper.openDatabase();
		SQLiteDatabase db = dbHelper.getDatabase();
		List<Area> areaList = new ArrayList<Area>();
		Cursor cursor;
		boolean isFirst=true;
		try {
			cursor = db.rawQuery(
					"SELECT * FROM zsly_province_city WHERE parent_id=?",
					new String[] { String.valueOf(this.parentId) });
			int i = 0;
			while (cursor.moveToNext()) {
				Area area = new Area();
				// Column 0 is parsed as an integer id; a non-numeric id throws into the catch
				// below, and then no message is sent.
				if (this.selectedId == Integer.valueOf(cursor.getString(0))
						.intValue()) {
					selectedIndex = i;
					area.setSelected(true);
				} else if(this.selectedId==0){
					if(isFirst){
						selectedIndex = i;
						area.setSelected(true);	
						isFirst=false;
					}else{
						area.setSelected(false);	
					}
					
				}else {
					area.setSelected(false);
				}
				area.setId(cursor.getString(0));
				area.setCode(cursor.getString(1));
				area.setName(cursor.getString(2));
				area.setRemark(cursor.getString(3));
				areaList.add(area);
				i++;
			}
			dbHelper.closeDatabase();
			db.close();
			// arg1 carries the selected position and obj the list; the receiver tells this result
			// apart by what 2.
			Message msgMessage = new Message();
			msgMessage.arg1 = selectedIndex;
			msgMessage.what = 2;
			msgMessage.obj = areaList;
			this.host.handler.sendMessage(msgMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
